package com.pelmerel.theatre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of filter choices: each row is a label followed by a group of radio choices.
 */
public class CategoryView extends LinearLayout {

	public interface OnClickCategoryListener {
		void click(RadioGroup group, int checkedId);
	}

	private OnClickCategoryListener mListener;

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnClickCategoryListener(OnClickCategoryListener listener) {
		mListener = listener;
	}

	/**
	 * Adds a row: the first string is its label, the others its choices. The strings are copied
	 * into the row's views, so the caller may clear the list afterwards.
	 */
	public void add(List<String> items) {
		// An empty list adds nothing; one string adds a label with no choices.
		if (items.isEmpty()) {
			return;
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		TextView label = new TextView(getContext());
		label.setText(items.get(0));
		row.addView(label);

		RadioGroup group = new RadioGroup(getContext());
		group.setOrientation(HORIZONTAL);
		for (int i = 1; i < items.size(); i++) {
			RadioButton button = new RadioButton(getContext());
			// RadioGroup tracks the checked button by id, so each gets a fresh unique one.
			button.setId(generateViewId());
			button.setText(items.get(i));
			group.addView(button);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// NO_ID arrives when the group is cleared, and is not passed on.
				if (mListener != null && checkedId != NO_ID) {
					// The caller gets the generated id and can find the button in group to read
					// its text.
					mListener.click(group, checkedId);
				}
			}
		});
		row.addView(group);
		addView(row);
	}
}
