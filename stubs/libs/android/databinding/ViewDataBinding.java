// Stand-in for the data-binding runtime's ViewDataBinding, which no registry serves (the served
// baseLibrary has only the annotations); members as this app calls them.
package android.databinding;

import android.util.SparseArray;
import android.view.View;

/**
 * Binds variables to the views of one inflated layout. setVariable stores a value under its
 * variable id; executePendingBindings() runs the subclass's executeBindings, which reads the
 * values back with getVariable and writes them into the views under getRoot().
 */
public abstract class ViewDataBinding {
    private final View root;
    private final SparseArray<Object> variables = new SparseArray<>();

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Stores {@code value} under {@code variableId}; it reaches the views on the next executePendingBindings(). */
    public boolean setVariable(int variableId, Object value) {
        variables.put(variableId, value);
        return true;
    }

    /** The value last set under {@code variableId}, or null. */
    @SuppressWarnings("unchecked")
    protected <T> T getVariable(int variableId) {
        return (T) variables.get(variableId);
    }

    /** Executes the pending bindings now. */
    public void executePendingBindings() {
        executeBindings();
    }

    /** Writes the current variables into the views. */
    protected abstract void executeBindings();
}
