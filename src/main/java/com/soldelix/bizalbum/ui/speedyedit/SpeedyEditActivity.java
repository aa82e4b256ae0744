/*
 * Lets the user edit a list of album pages (EditTextItem rows, plus EditTitleItem rows) by
 * entering text or dates through dialogs and by filling photos, with a photo picker, a smart
 * selection panel and a floating page preview. The rows come from ItemRepository, filled by
 * Launcher.createIntent, pass through presenter.loadItems and come back in onItemsUpdated. Each
 * edit builds AlbumResourceItem values for the affected elements and hands them to RenderTask or
 * PhotoFillTask. Those tasks re-render the page, update its element records and post row refreshes
 * with numeric payloads. The presenter's position marks the current row; the edit handlers set or
 * read it before rendering.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.ui.preview.LQEffectViewActivity;
import com.soldelix.bizalbum.ui.selectphoto.SelectPhotoLayout;
import com.soldelix.bizalbum.ui.smart.SmartLayout;
import com.soldelix.bizalbum.ui.speedyedit.adapter.EditTextAdapter;
import com.soldelix.bizalbum.ui.speedyedit.adapter.EditTitleAdapter;
import com.soldelix.bizalbum.widget.DragPreViewLayout;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.core.AccountStorage;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.core.album.R;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.CheckAlbumDialog;
import app.album.download.DateSelectDialog;
import app.album.download.DateSelectDialog2;
import app.album.download.PageProgressDialog;
import app.album.download.ResourceRetainDialog;
import app.album.download.TextEditDialog;
import app.album.AlbumResourceItem;
import app.album.ui.ZodiacHelper;
import app.cache.common.AccountInfo;
import app.base.display.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class SpeedyEditActivity extends PresenterActivity<SpeedEditPresenter> implements SpeedEditCallback,
      EditTextAdapter.EditTextListener {

   /**
    * Shared Launcher; its constructor is private, so intents for this screen are built through
    * Companion.createIntent.
    */
   public static final Launcher Companion = new Launcher();
   /**
    * Created in initData; scrolls rows to the top and supplies the visible range read by
    * onPageUpdated.
    */
   private LinearLayoutManager linearLayoutManager;
   /**
    * mTvSelect and mTvEdit are the two tabs in the toolbar title view; initData creates them only
    * when a toolbar exists.
    */
   private TextView mTvSelect;
   private TextView mTvEdit;
   private SelectPhotoLayout mSelectPhotoView;
   private TextView mTvTheme;
   private SmartLayout mSmartLayout;
   // Multi-type adapter: getItems() returns its items, register(Class, binder) registers a binder for a class
   private CopyOnWriteList mAdapter;
   /**
    * Replaced on every element click by onElementClick.
    */
   private TextEditDialog mEditTextDialog;
   /**
    * Floating preview of the current page, redrawn through showPreview whenever the current row
    * changes or is re-applied.
    */
   private DragPreViewLayout mDragPreView;
   private TextView mTvPreView;
   private TextView mTvFill;
   private RecyclerView mRecyclerView;

   /**
    * The static bridges below expose private fields, the presenter and private methods to the
    * anonymous listeners in this class and to the render tasks, which hold the activity.
    */
   public static final void showApplyDialogFor(SpeedyEditActivity activity) {
      activity.showApplyDialog();
   }

   /**
    * Asks for an apply type, shows loading, and hands every adapter item, title rows included, to
    * setResourceOrRetain. setEditable dismisses that loading.
    */
   private final void showApplyDialog() {
      new ResourceRetainDialog(this, new ResourceRetainDialog.TypeSelectListener() {
         @Override
         public void onTypeSelected(int type) {
            SpeedyEditActivity.this.showLoading(false);
            SpeedEditPresenter editPresenter = SpeedyEditActivity.getPresenter(SpeedyEditActivity.this);
            List items = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems();
            editPresenter.setResourceOrRetain(items, type);
         }
      }).show();
   }

   public static final LinearLayoutManager getLinearLayoutManager(SpeedyEditActivity activity) {
      return activity.linearLayoutManager;
   }

   public static final CopyOnWriteList getAdapter(SpeedyEditActivity activity) {
      return activity.mAdapter;
   }

   public static final DragPreViewLayout getDragPreView(SpeedyEditActivity activity) {
      return activity.mDragPreView;
   }

   public static final SpeedEditPresenter getPresenter(SpeedyEditActivity activity) {
      return activity.presenter;
   }

   public static final SelectPhotoLayout getSelectPhotoView(SpeedyEditActivity activity) {
      return activity.mSelectPhotoView;
   }

   public static final SmartLayout getSmartLayout(SpeedyEditActivity activity) {
      return activity.mSmartLayout;
   }

   public static final TextView getTvPreView(SpeedyEditActivity activity) {
      return activity.mTvPreView;
   }

   /**
    * Toggles the photo picker and the two tab styles. true shows the picker (0, View.VISIBLE) and
    * gives mTvEdit the filled background; false hides it (8, View.GONE) and gives mTvSelect the
    * filled background. Each EditTextItem row is then refreshed with payload 3 for true or 4 for
    * false; title rows are skipped.
    */
   private final void updateEditMode(boolean isDataChanged) {
      if (isDataChanged) {
         mSelectPhotoView.setVisibility(0);
         mTvEdit.setTextColor(AppUtils.getColor(R.color.white));
         mTvSelect.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
         mTvSelect.setBackgroundResource(R.drawable.bg_white_round);
         mTvEdit.setBackgroundResource(R.drawable.bg_1fd3e0_round);
      } else {
         mSelectPhotoView.setVisibility(8);
         mTvEdit.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
         mTvSelect.setTextColor(AppUtils.getColor(R.color.white));
         mTvSelect.setBackgroundResource(R.drawable.bg_1fd3e0_round);
         mTvEdit.setBackgroundResource(R.drawable.bg_white_round);
      }

      int size = mAdapter.getItems().size();
      for (int i = 0; i < size; i++) {
         if (mAdapter.getItems().get(i) instanceof EditTextItem) {
            if (isDataChanged) {
               mAdapter.notifyItemChanged(i, 3);
               continue;
            }
            mAdapter.notifyItemChanged(i, 4);
         }
      }

      // Flips the presenter's flag rather than storing the argument; every call here passes the
      // current flag, so true leaves it false and false leaves it true.
      presenter.setDataChanged(!presenter.isDataChanged());
   }

   @Override
   public void reloadAll() {
      dismissLoading();
      ToastHelper.getInstance().show(this, R.string.str_apply_error);
   }

   /**
    * True only for a presenter position from 0 to size - 1; with 3 rows, -1 and 3 both give false.
    * Most handlers check it before reading the current item.
    */
   public final boolean hasValidCurrentItem() {
      if (presenter.getPosition() >= 0) {
         int position = presenter.getPosition();
         if (position < mAdapter.getItems().size()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Opens the effect editor for the current page with request code 100, handled in
    * onActivityResult; an out-of-range position or a title row does nothing.
    */
   public final void openEffectEditor() {
      if (presenter.getPosition() >= 0) {
         int position = presenter.getPosition();
         if (position < mAdapter.getItems().size()) {
            Object target = mAdapter.getItem(presenter.getPosition());
            if (target instanceof EditTextItem) {
               EditTextItem item = (EditTextItem) target;
               startActivityForResult(LQEffectViewActivity.companion.createIntent(this, item.getOrderId(),
                     item.getSheetId(), item.getAlbumId(), item.getUserId(), item.getPageInfo().getPageId(),
                     item.getPageInfo().getWidth(), item.getPageInfo().getHeight()), 100);
            }
         }
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Without a result intent nothing happens, whatever the request code.
      if (data == null) {
         return;
      }
      if (requestCode == 100) {
         String nickName = data.getStringExtra("nickname");
         // A missing group id is passed on as -1.
         int groupId = data.getIntExtra("group_id", -1);
         mSelectPhotoView.setAlbumTitle(groupId, nickName);
      }

      if (requestCode == 100) {
         String diff = data.getStringExtra("diff");
         int position = presenter.getPosition();
         // An empty diff returns here, after the album title has already been updated.
         if (diff == null || diff.length() == 0) {
            return;
         }
         // An out-of-range current position drops the returned diff.
         if (position >= 0 && position < mAdapter.getItems().size()) {
            Object target = mAdapter.getItem(position);
            boolean isTextItem = target instanceof EditTextItem;
            if (isTextItem) {
               EditTextItem item = (EditTextItem) target;
               item.getPageInfo().setDiff(diff);
               mAdapter.notifyItemChanged(position, 1);
               presenter.updatePageInfoDiff(item.getPageInfo());
            }

            // Every page row with the same album, order, sheet, user and page id also gets payload
            // 1, so copies of the page elsewhere in the list redraw. The current row matches
            // itself and is notified twice. When the current row is a title row, no row matches.
            int index = 0;
            for (Object other : mAdapter.getItems()) {
               if (isTextItem && other instanceof EditTextItem) {
                  EditTextItem item = (EditTextItem) target;
                  EditTextItem otherItem = (EditTextItem) other;
                  if (TextUtils.equals(item.getAlbumId(), otherItem.getAlbumId())
                        && TextUtils.equals(item.getOrderId(), otherItem.getOrderId())
                        && TextUtils.equals(item.getSheetId(), otherItem.getSheetId())
                        && TextUtils.equals(item.getUserId(), otherItem.getUserId())
                        && TextUtils.equals(item.getPageInfo().getPageId(), otherItem.getPageInfo().getPageId())) {
                     mAdapter.notifyItemChanged(index, 1);
                  }
               }
               index++;
            }
         }
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Apply mode stays on while paused and is turned off again in onResume.
      presenter.setApplyMode(true);
   }

   @Override
   protected void onResume() {
      super.onResume();
      presenter.setApplyMode(false);
   }

   /**
    * Bridge for the dialog listeners; isDateChanged becomes RenderTask.changed.
    */
   public static final void renderPageAsync(SpeedyEditActivity activity, EditTextItem item,
         HashMap<String, AlbumResourceItem> items, int position, int type, boolean isDateChanged) {
      activity.renderPageAsync(item, items, position, type, isDateChanged);
   }

   @Override
   protected SpeedEditPresenter createPresenter() {
      return new SpeedEditPresenter(this);
   }

   @Override
   protected void initViews(Bundle savedInstanceState) {
      super.initViews(savedInstanceState);
      setContentView(R.layout.activity_speedy_edit);
      mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
      mSelectPhotoView = (SelectPhotoLayout) findViewById(R.id.select_photo);
      mTvTheme = (TextView) findViewById(R.id.tv_theme);
      mSmartLayout = (SmartLayout) findViewById(R.id.smart);
      mDragPreView = (DragPreViewLayout) findViewById(R.id.drag_preview);
      mTvPreView = (TextView) findViewById(R.id.tv_preview);
      mTvFill = (TextView) findViewById(R.id.tv_fill);
   }

   @Override
   public void onCompleted() {
      dismissLoading();
      ToastHelper.getInstance().show(this, R.string.str_web_load_failed_tips);
   }

   @Override
   public void onPageSelected(int type) {
      dismissLoading();
      ToastHelper.getInstance().show(this,
            type == 100 ? R.string.str_apply_all_success : R.string.str_apply_empty_success);
      int size = mAdapter.getItems().size();
      for (int i = 0; i < size; i++) {
         Object target = mAdapter.getItems().get(i);
         if (target instanceof EditTextItem) {
            for (ElementRelationInfo info : ((EditTextItem) target).getElementRelationInfos()) {
               switch (info.getType()) {
                  case 0:
                  case 1:
                  case 2:
                     mAdapter.notifyItemChanged(i, 1);
                     break;
                  case 105:
                     mAdapter.notifyItemChanged(i, 2);
                     break;
                  default:
                     break;
               }
            }
         }
      }
   }

   /**
    * position is only forwarded to PhotoFillTask; the page filled is the presenter's current row.
    */
   public static final void fillWithPhotoFor(SpeedyEditActivity activity, PhotoInfo photo, int position) {
      activity.fillWithPhoto(photo, position);
   }

   public static final void updateEditModeFor(SpeedyEditActivity activity, boolean editMode) {
      activity.updateEditMode(editMode);
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      super.initData(savedInstanceState);
      if (getIntent() == null) {
         return;
      }

      initToolbar();
      if (toolbar != null) {
         // The tab view is centered in the toolbar (gravity 17, Gravity.CENTER) at 180 by 30 dp.
         View titleView = LayoutInflater.from(this).inflate(R.layout.edit_text_toolbar, null);
         int width = AppUtils.dp2px(180.0F);
         int height = AppUtils.dp2px(30.0F);
         Toolbar.LayoutParams params = new Toolbar.LayoutParams(width, height);
         params.gravity = 17;
         toolbar.addView(titleView, params);
         mTvEdit = (TextView) titleView.findViewById(R.id.tv_edit_text);
         mTvSelect = (TextView) titleView.findViewById(R.id.tv_select);
         mTvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // Acts only while the flag is true: updateEditMode(true) shows the photo picker and
               // flips the flag to false, so a second tap does nothing.
               if (SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).isDataChanged()) {
                  SpeedyEditActivity.updateEditModeFor(SpeedyEditActivity.this,
                        SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).isDataChanged());
               }
            }
         });
         mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // Acts only while the flag is false: hides the photo picker and flips the flag back
               // to true.
               if (!SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).isDataChanged()) {
                  SpeedyEditActivity.updateEditModeFor(SpeedyEditActivity.this,
                        SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).isDataChanged());
               }
            }
         });
      }

      mTvTheme.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The current rows are put into ItemRepository before the page dialog opens.
            ItemRepository.setItems(SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems());
            new PageProgressDialog(SpeedyEditActivity.this, false, new PageProgressDialog.PageSelectListener() {
               @Override
               public void onPageSelected(String pageId, String orderId) {
                  // The first page row whose page id and page order id match the choice is
                  // scrolled to the top and made current through onPhotoClick; with no match
                  // nothing changes.
                  int size = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems().size();
                  for (int i = 0; i < size; i++) {
                     Object selectedSheet = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems().get(i);
                     if (selectedSheet instanceof EditTextItem) {
                        EditTextItem item = (EditTextItem) selectedSheet;
                        if (TextUtils.equals(pageId, item.getPageInfo().getPageId())
                              && TextUtils.equals(orderId, item.getPageInfo().getOrderId())) {
                           SpeedyEditActivity.getLinearLayoutManager(SpeedyEditActivity.this)
                                 .scrollToPositionWithOffset(i, 0);
                           SpeedyEditActivity.this.onPhotoClick(i);
                           return;
                        }
                     }
                  }
               }
            }, 0).show();
         }
      });
      mSmartLayout.setListener(new SmartLayout.SelectionListener() {
         @Override
         public void onListSelected(List<? extends Object> list, int finishType) {
            // Only PhotoInfo entries are kept and passed to autoApply with finishType; the loading
            // shown here is not dismissed in this method.
            SpeedyEditActivity.this.showLoading(false);
            ArrayList photos = new ArrayList<>();
            for (Object element : list) {
               if (element instanceof PhotoInfo) {
                  photos.add(element);
               }
            }
            SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).autoApply(photos, finishType);
         }

         @Override
         public void onPhotoClicked(PhotoInfo photoInfo) {
            // -1 is only forwarded to PhotoFillTask; the current row is still the one filled.
            SpeedyEditActivity.fillWithPhotoFor(SpeedyEditActivity.this, photoInfo, -1);
         }
      });
      mSelectPhotoView.setListener(new SelectPhotoLayout.SelectListener() {
         @Override
         public void onSelectAlbumClick() {
            new CheckAlbumDialog(SpeedyEditActivity.this, new CheckAlbumDialog.OnSelectListener() {
               @Override
               public void onSelect(int groupId, String name) {
                  SpeedyEditActivity.getSelectPhotoView(SpeedyEditActivity.this).setAlbumTitle(groupId, name);
               }
            }).show();
         }

         @Override
         public void onSelectedPhotoClick(PhotoInfo photoInfo) {
            // Shows the smart panel and scrolls it to the tapped photo.
            SpeedyEditActivity.getSmartLayout(SpeedyEditActivity.this).setVisibility(0);
            SpeedyEditActivity.getSmartLayout(SpeedyEditActivity.this).locatePhoto(photoInfo);
         }

         @Override
         public void onPhotoSelected(PhotoInfo photo, int position) {
            SpeedyEditActivity.fillWithPhotoFor(SpeedyEditActivity.this, photo, position);
         }
      });
      mDragPreView.setOnCloseClickListener(new DragPreViewLayout.PreviewCloseListener() {
         @Override
         public void onClose() {
            // Closing the floating preview brings the preview button back.
            SpeedyEditActivity.getTvPreView(SpeedyEditActivity.this).setVisibility(0);
         }

         @Override
         public void onPreviewClick() {
            SpeedyEditActivity.this.openEffectEditor();
         }
      });
      mTvPreView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The button hides itself and shows the floating preview; onClose reverses this.
            SpeedyEditActivity.getTvPreView(SpeedyEditActivity.this).setVisibility(8);
            SpeedyEditActivity.getDragPreView(SpeedyEditActivity.this).setVisibility(0);
         }
      });
      mTvFill.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SpeedyEditActivity.showApplyDialogFor(SpeedyEditActivity.this);
         }
      });

      mAdapter = new CopyOnWriteList();
      // The page binder gets this activity as its EditTextListener, which routes clicks and inputs
      // back here.
      mAdapter.register(EditTextItem.class, new EditTextAdapter(presenter, this));
      mAdapter.register(EditTitleItem.class, new EditTitleAdapter(presenter));
      linearLayoutManager = new LinearLayoutManager(this);
      mRecyclerView.setLayoutManager(linearLayoutManager);
      mRecyclerView.setAdapter(mAdapter);
      // Rows stored by Launcher.createIntent; the loading shown here is dismissed in
      // onItemsUpdated. With no stored rows no load starts and the list stays empty.
      ArrayList items = ItemRepository.getItems();
      if (items != null && !items.isEmpty()) {
         showDefaultLoading();
         presenter.loadItems(items);
      }

      // Type 1 starts with the flag set, so updateEditMode below shows the photo picker and then
      // clears the flag.
      boolean isApply = getIntent().getIntExtra("type", 0) == 1;
      presenter.setDataChanged(isApply);
      String orderId = getIntent().getStringExtra("order_id");
      // Missing extras become empty strings; onItemsUpdated matches the title against order ids to
      // pick the starting row.
      presenter.setTitle(orderId == null ? "" : orderId);
      String classId = getIntent().getStringExtra("classId");
      presenter.setSubtitle(classId == null ? "" : classId);
      updateEditMode(presenter.isDataChanged());

      // Highlight the auto-fill title from the sixth character on
      SpannableString fillTitle = new SpannableString(AppUtils.getString2(R.string.str_auto_fill_title));
      int highlightColor = AppUtils.getColor(R.color.color_ffff5e54);
      fillTitle.setSpan(new ForegroundColorSpan(highlightColor), 5, fillTitle.length(), 0);
      mTvFill.setText(fillTitle);
   }

   @Override
   public void onPhotoClick(int position) {
      if (position == presenter.getPosition()) {
         return;
      }

      int oldPosition = presenter.getPosition();
      presenter.setPosition(position);
      if (hasValidCurrentItem()) {
         Object target = mAdapter.getItems().get(presenter.getPosition());
         if (target instanceof EditTextItem) {
            EditTextItem item = (EditTextItem) target;
            mDragPreView.showPreview(item.getOrderId(), item.getAlbumId(), item.getSheetId(), item.getPageInfo(),
                  item.getUserId());
         }
      }

      mAdapter.notifyItemChanged(oldPosition, 0);
      mAdapter.notifyItemChanged(presenter.getPosition(), 0);
   }

   @Override
   public void onInputSubmit(final int position, final String childElementId, int type) {
      new DateSelectDialog2(this, type, new DateSelectDialog2.DateSelectListener() {
         @Override
         public void onDateSelected(String text) {
            // setPosition runs before the range check, so an out-of-range position still becomes
            // current.
            SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).setPosition(position);
            if (SpeedyEditActivity.this.hasValidCurrentItem()) {
               Object target = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItem(position);
               if (target instanceof EditTextItem) {
                  HashMap<String, AlbumResourceItem> map = new HashMap<>();
                  EditTextItem item = (EditTextItem) target;
                  boolean isChate = false;
                  for (ElementRelationInfo info : item.getElementRelationInfos()) {
                     if (!TextUtils.equals(info.getChildElementId(), childElementId)) {
                        continue;
                     }
                     isChate = info.getType() == 106;
                     AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(), info.isValidType(),
                           text, null);
                     map.put(info.getChildElementId(), resource);
                     break;
                  }

                  if (isChate) {
                     for (ElementRelationInfo info : item.getElementRelationInfos()) {
                        if (info.getType() != 107) {
                           continue;
                        }
                        String md5 = info.getMd5();
                        // Only type 107 elements still without an md5 get the derived date; dates
                        // already set are kept.
                        if (md5 == null || md5.length() == 0) {
                           String ageSuffix = AppUtils.getString2(R.string.str_replace_age);
                           // Only text containing the age suffix is parsed; removing the suffix
                           // must leave a plain integer, otherwise parseInt throws and that
                           // element is skipped with a log line.
                           if (text.contains(ageSuffix)) {
                              try {
                                 String suffix = AppUtils.getString2(R.string.str_replace_age);
                                 int age = Integer.parseInt(text.replace(suffix, ""));
                                 Calendar date = Calendar.getInstance();
                                 // The date is January 1 of the current year minus the age: an age
                                 // of 5 entered in year Y gives January 1 of Y - 5, formatted with
                                 // the element's own format.
                                 date.set(Calendar.getInstance().get(Calendar.YEAR) - age, Calendar.JANUARY, 1);
                                 String childId = info.getChildElementId();
                                 boolean locked = info.isValidType();
                                 Date time = date.getTime();
                                 String birthday = DateUtils2.formatDate(time.getTime(), info.getFormat());
                                 AlbumResourceItem currentAge = new AlbumResourceItem(childId, locked, birthday,
                                       null);
                                 map.put(info.getChildElementId(), currentAge);
                              } catch (Exception e) {
                                 com.winom.olog.b_2.b("SpeedyEditActivity", text + " toInt error");
                              }
                           }
                        }
                     }
                  }

                  // Rendering runs even with an empty map, as when no element matched
                  // childElementId.
                  SpeedyEditActivity.renderPageAsync(SpeedyEditActivity.this, item, map, position, 2, false);
               }
            }
         }
      }).show();
   }

   private final void fillWithPhoto(PhotoInfo photo, int position) {
      // The page filled is the row at the presenter's position, whatever position says. Nothing
      // happens, and no loading shows, for a null photo, an out-of-range or title row, or a page
      // without elements of type 0, 1, 2 or 105.
      if (photo != null && hasValidCurrentItem()) {
         Object target = mAdapter.getItem(presenter.getPosition());
         if (target instanceof EditTextItem) {
            ArrayList<AlbumResourceItem> list = new ArrayList<>();
            for (ElementRelationInfo next : ((EditTextItem) target).getElementRelationInfos()) {
               switch (next.getType()) {
                  case 0:
                  case 1:
                  case 2:
                     list.add(new AlbumResourceItem(next.getChildElementId(), next.isValidType(), photo.getMd5(),
                           photo.getPath()));
                     break;
                  case 105:
                     list.add(new AlbumResourceItem(next.getChildElementId(), next.isValidType(),
                           DateUtils2.formatDate(photo.getTime(), next.getFormat()), null));
                     break;
                  default:
                     break;
               }
            }

            if (!list.isEmpty()) {
               showDefaultLoading();
               // PhotoFillTask dismisses this loading on both its success and its error path.
               ThreadUtils.getInstance().execute(new PhotoFillTask(target, list, this, photo, position));
            }
         }
      }
   }

   @Override
   public void onItemsUpdated(List<Object> infos) {
      dismissLoading();
      mAdapter.removeInstancesOf(EditTitleItem.class);
      mAdapter.removeInstancesOf(EditTextItem.class);
      mAdapter.appendAll(infos);
      int size = infos.size();
      for (int i = 0; i < size; i++) {
         Object target = infos.get(i);
         if (target instanceof EditTextItem) {
            EditTextItem item = (EditTextItem) target;
            if (TextUtils.equals(item.getOrderId(), presenter.getTitle())) {
               presenter.setPosition(i);
               linearLayoutManager.scrollToPositionWithOffset(i, 0);
               AccountStorage storage = DataCenter.getAccountStorage();
               if (storage != null) {
                  AccountInfo account = storage.getAccount();
                  if (account != null && account.getType() == 3) {
                     for (ElementRelationInfo info : item.getElementRelationInfos()) {
                        if (info.getType() == 1) {
                           mSelectPhotoView.applyFilter(info.getMd5());
                           break;
                        }
                     }
                  }
               }
               onPageUpdated(item.getPageInfo());
               break;
            }
         }
      }

      // Full refresh, since the whole row list was replaced above.
      mAdapter.notifyDataSetChanged();
   }

   @Override
   public void onElementClick(final int position, final ElementRelationInfo elementRelationInfo) {
      mEditTextDialog = new TextEditDialog(this, new TextEditDialog.OnTextConfirmListener() {
         @Override
         public void onTextConfirmed(String content) {
            if (position >= 0 && position < SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems().size()) {
               SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).setPosition(position);
               Object target = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItem(position);
               if (target instanceof EditTextItem) {
                  HashMap<String, AlbumResourceItem> map = new HashMap<>();
                  EditTextItem item = (EditTextItem) target;
                  for (ElementRelationInfo info : item.getElementRelationInfos()) {
                     if (TextUtils.equals(elementRelationInfo.getChildElementId(), info.getChildElementId())) {
                        AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(),
                              info.isValidType(), content, null);
                        map.put(info.getChildElementId(), resource);
                        break;
                     }
                  }
                  SpeedyEditActivity.renderPageAsync(SpeedyEditActivity.this, item, map, position, 5, false);
               }
            }
         }
      });
      mEditTextDialog.show();
      mEditTextDialog.bindRelationInfo(elementRelationInfo);
   }

   @Override
   public void onInputChanged(final int position, final String childElementId, int type) {
      new DateSelectDialog(this, type, new DateSelectDialog.OnDateSelectListener() {
         @Override
         public void onDateSelected(Date date) {
            if (date != null && position >= 0
                  && position < SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItems().size()) {
               SpeedyEditActivity.getPresenter(SpeedyEditActivity.this).setPosition(position);
               Object target = SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).getItem(position);
               if (target instanceof EditTextItem) {
                  HashMap<String, AlbumResourceItem> map = new HashMap<>();
                  EditTextItem item = (EditTextItem) target;
                  boolean isChange = false;
                  for (ElementRelationInfo info : item.getElementRelationInfos()) {
                     if (TextUtils.equals(info.getChildElementId(), childElementId)) {
                        // Set only by the element whose child id matched; the search stops there.
                        isChange = info.getType() == 107;
                        AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(),
                              info.isValidType(), DateUtils2.formatDate(date.getTime(), info.getFormat()), null);
                        map.put(info.getChildElementId(), resource);
                        break;
                     }
                  }

                  if (isChange) {
                     // Fill the derived age, zodiac year and constellation elements that have no value yet
                     for (ElementRelationInfo info : item.getElementRelationInfos()) {
                        int infoType = info.getType();
                        if (infoType != 106 && infoType != 108 && infoType != 109) {
                           continue;
                        }
                        String md5 = info.getMd5();
                        // Elements already holding a value keep it; an empty helper result adds
                        // nothing either.
                        if (md5 == null || md5.length() == 0) {
                           String value;
                           if (infoType == 106) {
                              value = ZodiacHelper.Companion.getAgeText(date);
                           } else if (infoType == 108) {
                              value = ZodiacHelper.Companion.getAnimalForYear(date);
                           } else {
                              value = ZodiacHelper.Companion.getConstellationForDate(date);
                           }
                           if (value.length() > 0) {
                              AlbumResourceItem resource = new AlbumResourceItem(info.getChildElementId(),
                                    info.isValidType(), value, null);
                              map.put(info.getChildElementId(), resource);
                           }
                        }
                     }
                  }

                  // isChange becomes RenderTask.changed, so a type 107 edit also sends payload 5
                  // after a successful render.
                  SpeedyEditActivity.renderPageAsync(SpeedyEditActivity.this, item, map, position, 2, isChange);
               }
            }
         }
      }).show();
   }

   private final void renderPageAsync(EditTextItem item, HashMap<String, AlbumResourceItem> items, int position,
         int type, boolean isDateChanged) {
      ThreadUtils.getInstance().execute(new RenderTask(this, items, item, position, type, isDateChanged));
   }

   @Override
   public void setEditable(boolean canEdit) {
      presenter.setProcessing(false);
      dismissLoading();
      if (!canEdit) {
         ToastHelper.getInstance().show(this, R.string.str_retain_error);
         return;
      }

      int size = mAdapter.getItems().size();
      for (int i = 0; i < size; i++) {
         Object target = mAdapter.getItems().get(i);
         if (target instanceof EditTextItem) {
            if (i == presenter.getPosition()) {
               EditTextItem item = (EditTextItem) target;
               mDragPreView.showPreview(item.getOrderId(), item.getAlbumId(), item.getSheetId(),
                     item.getPageInfo(), item.getUserId());
            }
            mAdapter.notifyItemChanged(i, 5);
            mAdapter.notifyItemChanged(i, 2);
         }
      }

      ToastHelper.getInstance().show(this, R.string.str_retain_success);
   }

   @Override
   public void onPageUpdated(PageInfo pageInfo) {
      if (pageInfo != null) {
         int size = mAdapter.getItems().size();
         for (int i = 0; i < size; i++) {
            Object target = mAdapter.getItems().get(i);
            if (i >= linearLayoutManager.findFirstVisibleItemPosition()
                  && i <= linearLayoutManager.findLastVisibleItemPosition()) {
               mAdapter.notifyItemChanged(i, 0);
            }

            if (target instanceof EditTextItem && i == presenter.getPosition()) {
               EditTextItem item = (EditTextItem) target;
               mDragPreView.showPreview(item.getOrderId(), item.getAlbumId(), item.getSheetId(),
                     item.getPageInfo(), item.getUserId());
            }
         }
      }
   }

   @Override
   public void onElementUpdated(ElementRelationInfo info) {
      int size = mAdapter.getItems().size();
      for (int i = 0; i < size; i++) {
         Object target = mAdapter.getItems().get(i);
         if (target instanceof EditTextItem) {
            EditTextItem item = (EditTextItem) target;
            if (TextUtils.equals(info.getOrderId(), item.getOrderId())
                  && TextUtils.equals(info.getPageId(), item.getPageInfo().getPageId())) {
               int count = item.getElementRelationInfos().size();
               for (int j = 0; j < count; j++) {
                  final ElementRelationInfo ref = (ElementRelationInfo) item.getElementRelationInfos().get(j);
                  if (TextUtils.equals(info.getElementId(), ref.getElementId())
                        && TextUtils.equals(info.getChildElementId(), ref.getChildElementId())) {
                     ref.setMd5(info.getMd5());
                     ref.setPath(info.getPath());
                     ref.setWidth(info.getWidth());
                     ref.setHeight(info.getHeight());
                     ref.setEdited(info.getEdited());
                     presenter.setPosition(i);
                     // A final copy, since the anonymous Runnable cannot capture the loop variable
                     // i, which keeps changing.
                     final int position = i;
                     runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                           // Photo elements get payload 1; all others get payload 5 then payload
                           // 2.
                           if (ref.isValidType()) {
                              SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).notifyItemChanged(position, 1);
                           } else {
                              SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).notifyItemChanged(position, 5);
                              SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).notifyItemChanged(position, 2);
                           }
                        }
                     });
                     break;
                  }
               }
               // Stops at the first page with matching ids, even if no element in it matched.
               break;
            }
         }
      }

      // One runnable is posted per row: with 4 rows, 4 runnables each notify one row with payload
      // 0.
      int count = mAdapter.getItems().size();
      for (int i = 0; i < count; i++) {
         final int position = i;
         runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               SpeedyEditActivity.getAdapter(SpeedyEditActivity.this).notifyItemChanged(position, 0);
            }
         });
      }
   }

   public static final class Launcher {

      private Launcher() {
      }

      /**
       * Stores list in ItemRepository instead of the intent. initData reads it back along with the
       * type, order_id and classId extras set here, and type 1 opens with the photo picker shown.
       */
      public final Intent createIntent(Context context, List<?> list, int type, String orderId, String classId) {
         ItemRepository.setItems(list);
         Intent intent = new Intent(context, SpeedyEditActivity.class);
         intent.putExtra("type", type);
         intent.putExtra("order_id", orderId);
         intent.putExtra("classId", classId);
         return intent;
      }
   }
}
