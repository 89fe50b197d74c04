// Stand-in for the data-binding runtime's DataBindingUtil, which no registry serves; members as
// this app calls them.
package android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout and wraps it in its binding class. As with generated bindings, the class for
 * layout {@code item_foo_bar} is {@code <package>.databinding.ItemFooBarBinding}, where package is
 * the app's package name; it must extend ViewDataBinding and have a public (View root) constructor.
 */
public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        Context context = inflater.getContext();
        String className = context.getPackageName() + ".databinding."
                + bindingName(context.getResources().getResourceEntryName(layoutId));
        try {
            return (T) Class.forName(className).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className + " for this layout", e);
        }
    }

    /** item_foo_bar gives ItemFooBarBinding. */
    private static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
