/*
 * Hosts a screen that lists album pages as rows and lets the user fill each page's text, date and
 * photo elements. Items reach it through ItemRepository from IntentBuilder, are loaded by
 * EditTextPresenter and come back through showList. Row callbacks from EditTextAdapter open
 * dialogs. Each dialog's answer is packed into a map of AlbumResourceItem keyed by child element
 * id, and PageSaveTask renders it off the main thread. The presenter holds the shared state: the
 * selected index, the finished flag, the title, the theme and the common flag. The helper tasks in
 * this package reach that state through the static accessors below. Rows are redrawn with partial
 * notifyItemChanged payloads rather than full rebinds.
 */
package com.soldelix.bizalbum.ui.edittext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.edittext.adapter.EditTextAdapter;
import com.soldelix.bizalbum.ui.edittext.adapter.EditTitleAdapter;
import com.soldelix.bizalbum.ui.preview.LQEffectViewActivity;
import com.soldelix.bizalbum.ui.selectphoto.StudentSelectPhotoLayout;
import com.soldelix.bizalbum.widget.DragPreViewLayout;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.ColorIds;
import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.DateSelectDialog;
import app.album.download.DateSelectDialog2;
import app.album.download.ResourceRetainDialog;
import app.album.download.TextEditDialog;
import app.album.download.ThemeSelectDialog;
import app.album.AlbumResourceItem;
import app.album.ui.ZodiacHelper;
import app.base.display.AppUtils;

import com.winom.olog.OLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class EditTextActivity extends PresenterActivity<EditTextPresenter> implements EditTextView, EditTextAdapter.EditTextListener {
	/**
	 * Single shared builder; its constructor is private, so callers always go through this
	 * instance.
	 */
	public static final IntentBuilder intentBuilder = new IntentBuilder();

	private LinearLayoutManager linearLayoutManager;
	private TextView tvSelect;
	private TextView tvEdit;
	private StudentSelectPhotoLayout selectPhotoView;
	private TextView tvTheme;
	/**
	 * Serves as the RecyclerView adapter. EditTextItem and EditTitleItem rows are bound by the
	 * binders registered in initData, and every row refresh in this package goes through it.
	 */
	private CopyOnWriteList adapter;
	private TextEditDialog editTextDialog;
	private DragPreViewLayout dragPreView;
	private TextView tvPreView;
	private TextView tvFill;
	private RecyclerView recyclerView;

	/**
	 * Opens the resource-retain dialog. The chosen type is applied by the presenter to every item
	 * in the list, not only the selected one, after a non-cancelable loading indicator is shown.
	 */
	private final void showPageDialog() {
		(new ResourceRetainDialog(this, new ResourceRetainDialog.TypeSelectListener() {
			@Override
			public void onTypeSelected(int type) {
				EditTextActivity.this.showLoading(false);
				EditTextPresenter editTextPresenter = EditTextActivity.getPresenter(EditTextActivity.this);
				List items = EditTextActivity.getAdapter(EditTextActivity.this).getItems();
				editTextPresenter.applyResources(items, type);
			}
		})).show();
	}

	/**
	 * These static forwarders and accessors let the anonymous listeners and the package's Runnable
	 * tasks reach private members of the activity.
	 */
	public static final void showPageDialogFor(EditTextActivity activity) {
		activity.showPageDialog();
	}

	public static final LinearLayoutManager getLinearLayoutManager(EditTextActivity activity) {
		return activity.linearLayoutManager;
	}

	public static final CopyOnWriteList getAdapter(EditTextActivity activity) {
		return activity.adapter;
	}

	public static final DragPreViewLayout getDragPreView(EditTextActivity activity) {
		return activity.dragPreView;
	}

	public static final EditTextPresenter getPresenter(EditTextActivity activity) {
		return activity.presenter;
	}

	public static final StudentSelectPhotoLayout getSelectPhotoView(EditTextActivity activity) {
		return activity.selectPhotoView;
	}

	public static final TextView getTvPreView(EditTextActivity activity) {
		return activity.tvPreView;
	}

	/**
	 * Toggles between photo-selection mode and text-edit mode. When the argument is true, the
	 * photo panel becomes visible (0 is View.VISIBLE, 8 is View.GONE) and the two toolbar buttons
	 * swap their text colors and round backgrounds.
	 */
	private final void switchMode(boolean showOneMore) {
		if (showOneMore) {
			this.selectPhotoView.setVisibility(0);
			this.tvEdit.setTextColor(AppUtils.getColor(ColorIds.white));
			this.tvSelect.setTextColor(AppUtils.getColor(ColorIds.color_ff1fd3e0));
			this.tvSelect.setBackgroundResource(DrawableRes.bg_white_round);
			this.tvEdit.setBackgroundResource(DrawableRes.bg_1fd3e0_round);
		} else {
			this.selectPhotoView.setVisibility(8);
			this.tvEdit.setTextColor(AppUtils.getColor(ColorIds.color_ff1fd3e0));
			this.tvSelect.setTextColor(AppUtils.getColor(ColorIds.white));
			this.tvSelect.setBackgroundResource(DrawableRes.bg_1fd3e0_round);
			this.tvEdit.setBackgroundResource(DrawableRes.bg_white_round);
		}

		// Each EditTextItem row gets payload 3 when entering photo mode and payload 4 when leaving
		// it, so rows rebind partially; title rows are skipped.
		int size = this.adapter.getItems().size();
		for (int index = 0; index < size; index++) {
			if (this.adapter.getItems().get(index) instanceof EditTextItem) {
				if (showOneMore) {
					this.adapter.notifyItemChanged(index, 3);
					continue;
				}
				this.adapter.notifyItemChanged(index, 4);
			}
		}

		// Flips the finished flag. Both callers pass the current isFinished(), so afterwards the
		// flag is true exactly when the photo panel is hidden. Example: finished is true,
		// switchMode(true) shows the panel, and the flag becomes false.
		this.presenter.setFinished(!this.presenter.isFinished());
	}

	/**
	 * True only when the presenter's selected index is a real position, that is 0 ≤ index < item
	 * count; negative or past-the-end indexes fail.
	 */
	public final boolean isSelectionValid() {
		if (this.presenter.getSelectedIndex() >= 0) {
			int selectedIndex = this.presenter.getSelectedIndex();
			if (selectedIndex < this.adapter.getItems().size()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing unless the selection is valid and holds an EditTextItem. Request code 100
	 * routes the answer back to onActivityResult.
	 */
	public final void openEffectPreview() {
		if (this.isSelectionValid()) {
			Object item = this.adapter.getItem(this.presenter.getSelectedIndex());
			if (item instanceof EditTextItem) {
				LQEffectViewActivity.Companion companion = LQEffectViewActivity.companion;
				EditTextItem textItem = (EditTextItem) item;
				startActivityForResult(companion.createIntent(this, textItem.getOrderId(), textItem.getSheetId(), textItem.getAlbumId(),
						textItem.getUserId(), textItem.getPageInfo().getPageId(), textItem.getPageInfo().getWidth(),
						textItem.getPageInfo().getHeight()), 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only answers to the effect preview that carry data are handled. The "diff" extra
		// replaces the selected page's stored diff before rows are redrawn.
		if (requestCode == 100 && data != null) {
			String diff = data.getStringExtra("diff");
			int index = this.presenter.getSelectedIndex();
			if (index >= 0 && index < this.adapter.getItems().size()) {
				Object item = this.adapter.getItem(index);
				boolean isTextItem = item instanceof EditTextItem;
				if (isTextItem) {
					EditTextItem textItem = (EditTextItem) item;
					textItem.getPageInfo().setDiff(diff);
					// The presenter receives the updated page info together with the page theme as
					// a string.
					this.presenter.applyPageTheme(textItem.getPageInfo(), String.valueOf(textItem.getPageInfo().getTheme()));
				}

				// Every row showing the same page gets payload 1, so copies of the page elsewhere
				// in the list refresh too. A row matches when its album, order, sheet, user and
				// page ids are all equal. The position counter advances over all rows, title rows
				// included, so it stays an adapter position.
				int position = 0;
				for (Object other : this.adapter.getItems()) {
					if (isTextItem && other instanceof EditTextItem) {
						EditTextItem textItem = (EditTextItem) item;
						EditTextItem otherItem = (EditTextItem) other;
						if (TextUtils.equals(textItem.getAlbumId(), otherItem.getAlbumId())
								&& TextUtils.equals(textItem.getOrderId(), otherItem.getOrderId())
								&& TextUtils.equals(textItem.getSheetId(), otherItem.getSheetId())
								&& TextUtils.equals(textItem.getUserId(), otherItem.getUserId())
								&& TextUtils.equals(textItem.getPageInfo().getPageId(), otherItem.getPageInfo().getPageId())) {
							this.adapter.notifyItemChanged(position, 1);
						}
					}
					++position;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sync is switched on while the screen is paused and switched off again in onResume.
		this.presenter.setSyncEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.presenter.setSyncEnabled(false);
	}

	/**
	 * Forwards to renderPageAsync for the dialog listeners; changeType and refresh are later used
	 * only by the UI refresh tasks.
	 */
	public static final void renderPageFor(EditTextActivity activity, EditTextItem item, HashMap map, int position, int changeType, boolean refresh) {
		activity.renderPageAsync(item, map, position, changeType, refresh);
	}

	@Override
	protected EditTextPresenter createPresenter() {
		return new EditTextPresenter(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// Binds the list, the photo panel, the theme button, the drag preview, the preview button
		// and the fill button from the activity layout; initData relies on all of them being set
		// here.
		setContentView(LayoutIds.activity_edit_text);
		View view = this.findViewById(ResId.recycler_view);
		this.recyclerView = (RecyclerView) view;
		view = this.findViewById(ResId.select_photo);
		this.selectPhotoView = (StudentSelectPhotoLayout) view;
		view = this.findViewById(ResId.tv_theme);
		this.tvTheme = (TextView) view;
		view = this.findViewById(ResId.drag_preview);
		this.dragPreView = (DragPreViewLayout) view;
		view = this.findViewById(ResId.tv_preview);
		this.tvPreView = (TextView) view;
		view = this.findViewById(ResId.tv_fill);
		this.tvFill = (TextView) view;
	}

	@Override
	public void showLoadError() {
		// Clears the loading indicator before showing the load-failure toast.
		this.dismissLoading();
		ToastHelper.getInstance().show(this, StringResourceIds.str_web_load_failed_tips);
	}

	public static final void switchModeFor(EditTextActivity activity, boolean showOneMore) {
		activity.switchMode(showOneMore);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Without a launch intent nothing is wired and no data is loaded.
		if (this.getIntent() == null) {
			return;
		}
		this.initToolbar();
		if (this.toolbar != null) {
			// Inflates a custom title holding the two mode buttons, 180×30 dp and centered in the
			// toolbar (gravity 17 is Gravity.CENTER).
			View titleLayout = LayoutInflater.from(this).inflate(LayoutIds.edit_text_toolbar, null);
			int width = AppUtils.dp2px(180.0F);
			int height = AppUtils.dp2px(30.0F);
			ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(width, height);
			layoutParams.gravity = 17;
			this.toolbar.addView(titleLayout, layoutParams);
			View editView = titleLayout.findViewById(ResId.tv_edit_text);
			this.tvEdit = (TextView) editView;
			View selectView = titleLayout.findViewById(ResId.tv_select);
			this.tvSelect = (TextView) selectView;
			this.tvSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// tvSelect acts only while finished is true, so it always calls
					// switchMode(true) and opens the photo panel. tvEdit below is its mirror: it
					// acts only while finished is false and closes the panel.
					if (EditTextActivity.getPresenter(EditTextActivity.this).isFinished()) {
						EditTextActivity activity = EditTextActivity.this;
						EditTextActivity.switchModeFor(activity, EditTextActivity.getPresenter(activity).isFinished());
					}
				}
			});
			this.tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (!EditTextActivity.getPresenter(EditTextActivity.this).isFinished()) {
						EditTextActivity activity = EditTextActivity.this;
						EditTextActivity.switchModeFor(activity, EditTextActivity.getPresenter(activity).isFinished());
					}
				}
			});
		}
		this.tvTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The current items are published to ItemRepository before the theme dialog is
				// created.
				ItemRepository.setItems(EditTextActivity.getAdapter(EditTextActivity.this).getItems());
				ThemeSelectDialog dialog = new ThemeSelectDialog(EditTextActivity.this, 0);
				dialog.setSelectListener(new ThemeSelectDialog.ThemeSelectListener() {
					@Override
					public final void onThemeSelected(String themeId) {
						// The dialog reports an id that is matched against page ids. The first
						// matching row is scrolled to the top and selected as if it had been
						// tapped.
						int size = EditTextActivity.getAdapter(EditTextActivity.this).getItems().size();
						for (int index = 0; index < size; index++) {
							Object item = EditTextActivity.getAdapter(EditTextActivity.this).getItems().get(index);
							if (item instanceof EditTextItem && TextUtils.equals(themeId, ((EditTextItem) item).getPageInfo().getPageId())) {
								EditTextActivity.getLinearLayoutManager(EditTextActivity.this).scrollToPositionWithOffset(index, 0);
								EditTextActivity.this.onPhotoClick(index);
								break;
							}
						}
					}
				});
				dialog.show();
			}
		});
		this.selectPhotoView.setListener(new PhotoSelectListener(this));
		// Closing the drag preview brings back the tvPreView button. Tapping that button hides it
		// and shows the drag preview again. Tapping inside the preview opens the effect screen.
		this.dragPreView.setOnCloseClickListener(new DragPreViewLayout.PreviewCloseListener() {
			@Override
			public void onClose() {
				EditTextActivity.getTvPreView(EditTextActivity.this).setVisibility(0);
			}

			@Override
			public void onPreviewClick() {
				EditTextActivity.this.openEffectPreview();
			}
		});
		this.tvPreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				EditTextActivity.getTvPreView(EditTextActivity.this).setVisibility(8);
				EditTextActivity.getDragPreView(EditTextActivity.this).setVisibility(0);
			}
		});
		this.tvFill.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				EditTextActivity.showPageDialogFor(EditTextActivity.this);
			}
		});
		// Rows are dispatched by item class: EditTextItem rows also report clicks back to this
		// activity, while EditTitleItem rows only see the presenter.
		this.adapter = new CopyOnWriteList();
		this.adapter.register(EditTextItem.class, new EditTextAdapter(this.presenter, this));
		this.adapter.register(EditTitleItem.class, new EditTitleAdapter(this.presenter));
		this.linearLayoutManager = new LinearLayoutManager(this);
		this.recyclerView.setLayoutManager(this.linearLayoutManager);
		this.recyclerView.setAdapter(this.adapter);
		// The is_common extra decides which presenter loader receives the ItemRepository items.
		// With a null or empty list nothing loads and no loading dialog shows.
		this.presenter.setCommon(this.getIntent().getBooleanExtra("is_common", false));
		String classId = this.getIntent().getStringExtra("classId");
		this.presenter.setTheme(classId == null ? "" : classId);
		if (this.presenter.isCommon()) {
			ArrayList<Object> items = ItemRepository.getItems();
			if (items != null && !items.isEmpty()) {
				this.showDefaultLoading();
				this.presenter.loadListData(items);
			}
		} else {
			ArrayList<SingleDetailItem> items = ItemRepository.getItems();
			if (items != null && !items.isEmpty()) {
				this.showDefaultLoading();
				this.presenter.loadData(items);
			}
		}

		// A type extra of 1 starts with finished true, so switchMode shows the photo panel and
		// flips the flag to false. Any other value starts with the panel hidden.
		boolean finished = this.getIntent().getIntExtra("type", 0) == 1;
		this.presenter.setFinished(finished);
		String theme = this.getIntent().getStringExtra("theme");
		this.presenter.setTitle(theme == null ? "" : theme);
		this.switchMode(this.presenter.isFinished());
		String fillTitle = AppUtils.getString2(StringResourceIds.str_auto_fill_title);
		SpannableString spannable = new SpannableString(fillTitle);
		int color = AppUtils.getColor(ColorIds.color_ffff5e54);
		// Text from index 5 to the end is drawn in the accent color, so the string must have at
		// least 5 characters or setSpan throws.
		spannable.setSpan(new ForegroundColorSpan(color), 5, spannable.length(), 0);
		this.tvFill.setText(spannable);
	}

	@Override
	public void onPhotoClick(int index) {
		// Tapping the row that is already selected is ignored.
		if (index == this.presenter.getSelectedIndex()) {
			return;
		}
		int previousIndex = this.presenter.getSelectedIndex();
		this.presenter.setSelectedIndex(index);
		if (this.isSelectionValid()) {
			Object item = this.adapter.getItems().get(this.presenter.getSelectedIndex());
			if (item instanceof EditTextItem) {
				EditTextItem textItem = (EditTextItem) item;
				// The drag preview switches to the newly selected page, and the presenter title
				// becomes that page's theme.
				this.dragPreView.showPreview(textItem.getOrderId(), textItem.getAlbumId(), textItem.getSheetId(), textItem.getPageInfo(), textItem.getUserId());
				this.presenter.setTitle(String.valueOf(textItem.getPageInfo().getTheme()));
				this.presenter.isCommon();
			}
		}

		// Both the old and the new positions get payload 0, so the selection highlight moves from
		// one row to the other.
		this.adapter.notifyItemChanged(previousIndex, 0);
		this.adapter.notifyItemChanged(this.presenter.getSelectedIndex(), 0);
	}

	@Override
	public void onElementLongClick(final int index, final String childElementId, int elementType) {
		(new DateSelectDialog2(this, elementType, new DateSelectDialog2.DateSelectListener() {
			@Override
			public void onDateSelected(String text) {
				// The row the dialog was opened for becomes the selection before its item is read.
				EditTextActivity.getPresenter(EditTextActivity.this).setSelectedIndex(index);
				if (EditTextActivity.this.isSelectionValid()) {
					Object item = EditTextActivity.getAdapter(EditTextActivity.this)
							.getItem(EditTextActivity.getPresenter(EditTextActivity.this).getSelectedIndex());
					if (item instanceof EditTextItem) {
						HashMap<String, AlbumResourceItem> map = new HashMap<>();
						EditTextItem textItem = (EditTextItem) item;
						boolean isAge = false;
						// Only the first element whose child id matches receives the text, and its
						// type decides whether the age branch below runs.
						for (ElementRelationInfo info : textItem.getElementRelationInfos()) {
							if (!TextUtils.equals(info.getChildElementId(), childElementId)) {
								continue;
							}
							isAge = info.getType() == 106;
							AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(), info.isValidType(), text, null);
							map.put(info.getChildElementId(), resource);
							break;
						}

						// An entered age also fills empty birthday elements
						if (isAge) {
							for (ElementRelationInfo info : textItem.getElementRelationInfos()) {
								if (info.getType() != 107) {
									continue;
								}
								String md5 = info.getMd5();
								// Only birthday elements that are still empty (no md5) are filled,
								// and only when the text contains the age suffix string.
								if (md5 == null || md5.length() == 0) {
									String ageSuffix = AppUtils.getString2(StringResourceIds.str_replace_age);
									if (text.contains(ageSuffix)) {
										try {
											String suffix = AppUtils.getString2(StringResourceIds.str_replace_age);
											// Example: the text "5" followed by the suffix parses
											// to 5. Calendar field 1 is YEAR, so with current year
											// Y the date becomes month 0, day 1, the first day of
											// year Y−5, which is then formatted with the element's
											// own format. A parse failure is logged and that
											// element is skipped.
											int age = Integer.parseInt(text.replace(suffix, ""));
											Calendar date = Calendar.getInstance();
											date.set(Calendar.getInstance().get(1) - age, 0, 1);
											String childId = info.getChildElementId();
											boolean validType = info.isValidType();
											Date time = date.getTime();
											String formatted = DateUtils2.formatDate(time.getTime(), info.getFormat());
											AlbumResourceItem resource = new AlbumResourceItem(childId, validType, formatted, null);
											map.put(info.getChildElementId(), resource);
										} catch (Exception e) {
											OLog.error("EditTextActivity", text + " toInt error");
										}
									}
								}
							}
						}
						// Renders with change type 2 and no extra refresh payload.
						EditTextActivity.renderPageFor(EditTextActivity.this, textItem, map, index, 2, false);
					}
				}
			}
		})).show();
	}

	@Override
	public void showList(List<Object> infos) {
		// The loading indicator is cleared before the rows are appended.
		this.dismissLoading();
		this.adapter.appendAll(infos);
		int size = infos.size();
		// Indexes in infos are used as adapter positions, which match only when the list was empty
		// before appendAll. The first page whose theme equals the presenter title is selected,
		// scrolled to the top and refreshed.
		for (int index = 0; index < size; index++) {
			Object info = infos.get(index);
			if (info instanceof EditTextItem) {
				EditTextItem item = (EditTextItem) info;
				if (TextUtils.equals(item.getPageInfo().getTheme(), this.presenter.getTitle())) {
					this.presenter.setSelectedIndex(index);
					this.linearLayoutManager.scrollToPositionWithOffset(index, 0);
					this.presenter.isCommon();
					this.showPageInfo(item.getPageInfo());
					break;
				}
			}
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onElementClick(final int index, final ElementRelationInfo elementRelationInfo) {
		// Only the tapped element is rewritten with the confirmed text, and the page is rendered
		// with change type 5.
		this.editTextDialog = new TextEditDialog(this, new TextEditDialog.OnTextConfirmListener() {
			@Override
			public void onTextConfirmed(String text) {
				EditTextActivity.getPresenter(EditTextActivity.this).setSelectedIndex(index);
				if (EditTextActivity.this.isSelectionValid()) {
					Object item = EditTextActivity.getAdapter(EditTextActivity.this).getItem(index);
					if (item instanceof EditTextItem) {
						HashMap<String, AlbumResourceItem> map = new HashMap<>();
						EditTextItem textItem = (EditTextItem) item;
						for (ElementRelationInfo info : textItem.getElementRelationInfos()) {
							if (TextUtils.equals(elementRelationInfo.getChildElementId(), info.getChildElementId())) {
								AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(), info.isValidType(), text, null);
								map.put(info.getChildElementId(), resource);
								break;
							}
						}
						EditTextActivity.renderPageFor(EditTextActivity.this, textItem, map, index, 5, false);
					}
				}
			}
		});
		this.editTextDialog.show();
		this.editTextDialog.bindRelationInfo(elementRelationInfo);
	}

	@Override
	public void onElementSelected(final int index, final String childElementId, int elementType) {
		(new DateSelectDialog(this, elementType, new DateSelectDialog.OnDateSelectListener() {
			@Override
			public void onDateSelected(Date date) {
				// A null date from the dialog is ignored, and the selection is left unchanged.
				if (date != null) {
					EditTextActivity.getPresenter(EditTextActivity.this).setSelectedIndex(index);
					if (EditTextActivity.this.isSelectionValid()) {
						Object item = EditTextActivity.getAdapter(EditTextActivity.this).getItem(index);
						if (item instanceof EditTextItem) {
							HashMap<String, AlbumResourceItem> map = new HashMap<>();
							EditTextItem textItem = (EditTextItem) item;
							boolean isBirthday = false;
							for (ElementRelationInfo info : textItem.getElementRelationInfos()) {
								// The matching element receives the date formatted with its own
								// format string.
								if (TextUtils.equals(info.getChildElementId(), childElementId)) {
									isBirthday = info.getType() == 107;
									AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(), info.isValidType(),
											DateUtils2.formatDate(date.getTime(), info.getFormat()), null);
									map.put(info.getChildElementId(), resource);
									break;
								}
							}

							// A chosen birthday also fills the empty elements derived from it
							if (isBirthday) {
								for (ElementRelationInfo info : textItem.getElementRelationInfos()) {
									int type = info.getType();
									// Only empty elements of types 106, 108 and 109 are filled,
									// with values from getAgeText, getConstellationForDate and
									// getAnimalForYear. Elements that already hold an md5 keep
									// their value, and empty results are skipped.
									if (type != 106 && type != 108 && type != 109) {
										continue;
									}
									String md5 = info.getMd5();
									if (md5 != null && md5.length() != 0) {
										continue;
									}
									String value;
									if (type == 106) {
										value = ZodiacHelper.Companion.getAgeText(date);
									} else if (type == 108) {
										value = ZodiacHelper.Companion.getConstellationForDate(date);
									} else {
										value = ZodiacHelper.Companion.getAnimalForYear(date);
									}
									if (value.length() > 0) {
										AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(), info.isValidType(), value, null);
										map.put(info.getChildElementId(), resource);
									}
								}
							}

							// refresh is true only for a birthday change, which makes RefreshTask
							// also send payload 5 for the row.
							EditTextActivity.renderPageFor(EditTextActivity.this, textItem, map, index, 2, isBirthday);
						}
					}
				}
			}
		})).show();
	}

	/**
	 * Rendering runs on the shared ThreadUtils executor. The item and the map are handed over as
	 * they are, and the task writes results back into the item.
	 */
	private final void renderPageAsync(EditTextItem item, HashMap<String, AlbumResourceItem> map, int position, int changeType, boolean refresh) {
		ThreadUtils.getExecutor().execute(new PageSaveTask(this, map, item, position, changeType, refresh));
	}

	@Override
	public void showPageInfo(PageInfo info) {
		// A null info skips the refresh. Otherwise every EditTextItem row is posted to the UI
		// thread as its own ItemRefreshTask.
		if (info != null) {
			int size = this.adapter.getItems().size();
			for (int index = 0; index < size; index++) {
				Object item = this.adapter.getItems().get(index);
				if (item instanceof EditTextItem) {
					this.runOnUiThread(new ItemRefreshTask(index, item, this));
				}
			}
		}
	}

	@Override
	public void showResult(boolean success) {
		// Clears the presenter's processing flag and the loading indicator before reporting; on
		// failure only a toast is shown.
		this.presenter.setProcessing(false);
		this.dismissLoading();
		if (!success) {
			ToastHelper.getInstance().show(this, StringResourceIds.str_retain_error);
			return;
		}
		// On success every page row gets payloads 5 and then 2. The selected row also refreshes
		// the drag preview before the success toast.
		int size = this.adapter.getItems().size();
		for (int index = 0; index < size; index++) {
			Object item = this.adapter.getItems().get(index);
			if (item instanceof EditTextItem) {
				if (index == this.presenter.getSelectedIndex()) {
					EditTextItem textItem = (EditTextItem) item;
					this.dragPreView.showPreview(textItem.getOrderId(), textItem.getAlbumId(), textItem.getSheetId(), textItem.getPageInfo(), textItem.getUserId());
				}
				this.adapter.notifyItemChanged(index, 5);
				this.adapter.notifyItemChanged(index, 2);
			}
		}
		ToastHelper.getInstance().show(this, StringResourceIds.str_retain_success);
	}

	@Override
	public void showItem(ElementRelationInfo info) {
		// Copies an element result onto every row that shows the same order and page. The element
		// with the same element id and child id takes the md5, path, local size and edited flag,
		// and that row becomes the selection. The outer loop does not stop at the first matching
		// row, so when several rows match, the last one ends up selected.
		int size = this.adapter.getItems().size();
		for (int index = 0; index < size; index++) {
			Object item = this.adapter.getItems().get(index);
			if (item instanceof EditTextItem) {
				EditTextItem textItem = (EditTextItem) item;
				if (TextUtils.equals(info.getOrderId(), textItem.getOrderId()) && TextUtils.equals(info.getPageId(), textItem.getPageInfo().getPageId())) {
					int count = textItem.getElementRelationInfos().size();
					for (int position = 0; position < count; position++) {
						ElementRelationInfo relationInfo = (ElementRelationInfo) textItem.getElementRelationInfos().get(position);
						if (TextUtils.equals(info.getElementId(), relationInfo.getElementId()) && TextUtils.equals(info.getChildElementId(), relationInfo.getChildElementId())) {
							relationInfo.setMd5(info.getMd5());
							relationInfo.setPath(info.getPath());
							relationInfo.setLocalWidth(info.getLocalWidth());
							relationInfo.setLocalHeight(info.getLocalHeight());
							relationInfo.setEdited(info.getEdited());
							this.presenter.setSelectedIndex(index);
							// Valid-type elements redraw with payload 1; other elements redraw
							// with payloads 5 and 2.
							if (relationInfo.isValidType()) {
								this.adapter.notifyItemChanged(index, 1);
								break;
							}
							this.adapter.notifyItemChanged(index, 5);
							this.adapter.notifyItemChanged(index, 2);
							break;
						}
					}
				}

				// Only rows strictly between the first and last visible positions also get payload
				// 0.
				if (index > this.linearLayoutManager.findFirstVisibleItemPosition() && index < this.linearLayoutManager.findLastVisibleItemPosition()) {
					this.adapter.notifyItemChanged(index, 0);
				}
			}
		}
	}

	/**
	 * The item list travels through ItemRepository rather than the intent, and initData reads it
	 * back. Whichever list was set last before the activity starts is the one it loads.
	 */
	public static final class IntentBuilder {
		private IntentBuilder() {
		}

		/**
		 * Leaves is_common unset, so initData takes the loadData path.
		 */
		public final Intent createIntent(Context context, List<SingleDetailItem> list, int type, String theme, String classId) {
			ItemRepository.setItems(list);
			Intent intent = new Intent(context, EditTextActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("theme", theme);
			intent.putExtra("classId", classId);
			return intent;
		}

		public final Intent createCommonIntent(Context context, List<?> list, int type, boolean commonTheme, String theme, String classId) {
			ItemRepository.setItems(list);
			Intent intent = new Intent(context, EditTextActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("is_common", commonTheme);
			intent.putExtra("theme", theme);
			intent.putExtra("classId", classId);
			return intent;
		}
	}
}
