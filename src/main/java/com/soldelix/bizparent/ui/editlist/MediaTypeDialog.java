/*
 * Bottom dialog for picking the media filter. When created, it turns the presenter's stage value
 * into a list position and preselects that row. Done turns the chosen position back into a stage
 * value, stores it and closes; the right-hand button closes without storing anything. setPresenter
 * must be called before the dialog is first shown, because onCreate reads the stage.
 */
package com.soldelix.bizparent.ui.editlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StyleRes;

import java.util.ArrayList;
import java.util.List;

public class MediaTypeDialog extends Dialog {

	private EditListPresenter presenter;

	private MediaTypeAdapter adapter;

	public MediaTypeDialog(Context context) {
		super(context, StyleRes.CommonDialog);
	}

	public void setPresenter(EditListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.dialog_switch_media_type);

		Window window = getWindow();
		// Full width and wrap-content height, anchored at the bottom of the screen.
		window.setLayout(-1, -2);
		window.setGravity(Gravity.BOTTOM);

		RecyclerView rv = findViewById(IdRes.rv);
		TextView doneText = findViewById(IdRes.tv_done);
		TextView cancelText = findViewById(IdRes.tv_right);
        cancelText.setOnClickListener(v -> dismiss());
		adapter = new MediaTypeAdapter();

		doneText.setOnClickListener(v -> {
			int index = adapter.getSelectedIndex();
			int typeValue;
			// list position -> media filter type
			switch (index) {
				case 1:
					typeValue = 2;
					break;
				case 2:
					typeValue = 3;
					break;
				case 3:
					typeValue = 4;
					break;
				case 4:
					typeValue = 5;
					break;
				case 0:
					typeValue = 1;
					break;
				default:
					// Reached only for a position outside 0–4, which the five-row list does not
					// produce.
					typeValue = 0;
					break;
			}

			// For example, choosing the third row (position 2) stores stage value 3.
			presenter.getStage().setValue(typeValue);
			dismiss();
		});

		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rv.setAdapter(adapter);

		// For example, stage 4 selects position 3; 1 and any unknown value select the first row.
		int mediaType = presenter.getStage().getValue();
		int index;
		// media filter type -> list position
		switch (mediaType) {
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 4:
				index = 3;
				break;
			case 5:
				index = 4;
				break;
			case 1:
			default:
				index = 0;
		}

		// At this point the adapter has no items, so the notify reaches no rows, but the index is
		// kept and applied on the first full bind.
		adapter.setSelectedIndex(index);

        // Rows are labelled by position, so only the count of five matters; the values themselves
        // are not read for display.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);

        adapter.setItems(list);
        adapter.notifyDataSetChanged();
	}
}
