/*
 * Builds one registration step page from its step index. onCreateView reads the index from the
 * arguments and picks the matching hint and keyboard type, so the fragment must be created through
 * newInstance. The button posts whatever has been typed on the RxBus.
 */
package com.ralreno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralreno.bean.event.RegGotoNextEvent;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.RxBus;

/**
 * One registration step (phone, captcha, nickname or password): a field, and a button that posts
 * its value as a RegGotoNextEvent; RegActivity checks it and moves on.
 */
public class RegStepFragment extends Fragment implements View.OnClickListener {
    /**
     * Indexed by step, like the reg_step_hints array, so both need an entry for each of the four
     * steps; step 3 hides the typed password.
     */
    private static final int[] INPUT_TYPES = {InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD};
    private EditText input;

    public static RegStepFragment newInstance(int step) {
        RegStepFragment fragment = new RegStepFragment();
        Bundle args = new Bundle();
        args.putInt("step", step);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_step, container, false);
        int step = getArguments().getInt("step");
        input = (EditText) view.findViewById(R.id.regStep_input);
        input.setHint(getResources().getStringArray(R.array.reg_step_hints)[step]);
        input.setInputType(INPUT_TYPES[step]);
        view.findViewById(R.id.regStep_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The raw text is posted as it is, even when empty; nothing here checks it.
        RxBus.getInstance().post(new RegGotoNextEvent(input.getText().toString()));
    }
}
