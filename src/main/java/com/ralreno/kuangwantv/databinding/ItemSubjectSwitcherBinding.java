package com.ralreno.kuangwantv.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.ralreno.bean.Subject;
import com.ralreno.kuangwantv.R;

/**
 * Binding of item_subject_switcher: variable 6 is the row's subject, whose name it shows; variable
 * 5 is the subject now chosen, and the row of the same id is marked selected.
 */
public class ItemSubjectSwitcherBinding extends ViewDataBinding {
    private final TextView name;

    public ItemSubjectSwitcherBinding(View root) {
        super(root);
        name = (TextView) root.findViewById(R.id.subjectSwitcher_name);
    }

    @Override
    protected void executeBindings() {
        Subject subject = getVariable(6);
        Subject selected = getVariable(5);
        name.setText(subject == null ? null : subject.getName());
        name.setSelected(subject != null && selected != null && subject.getId() == selected.getId());
    }
}
