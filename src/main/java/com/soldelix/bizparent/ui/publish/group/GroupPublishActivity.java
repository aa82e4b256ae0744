/*
 * Screen for publishing photos, or a generated effect, to a group with optional text that can also
 * come from voice input. initData reads the photos from ItemRepository and the effect from the
 * intent. With an effect it shows a video preview or an EffectPreviewFragment; without one it
 * shows a photo grid whose picker and preview screens return new selections through
 * onActivityResult. The toolbar button opens an album dialog, and confirming it calls
 * presenter.publish. The presenter answers through showGroup and onPublishResult.
 */
package com.soldelix.bizparent.ui.publish.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.dialog2.ShareAlbumDialog;
import app.cloud.storage.GroupInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.ui.select.SelectGroupPhotoActivity;
import com.soldelix.bizparent.adapter.PublishPhotoAdapter2;
import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.bizparent.ui.effect.EffectPreviewFragment;
import com.soldelix.bizparent.ui.preview.ImgPreviewActivity;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.helper.TextHelper;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/biz/groupPublish")
public class GroupPublishActivity extends PresenterActivity<GroupPublishPresenter>
        implements GroupPublishView, TextWatcher, AudioToTextLayout.AudioToTextListener {
  /**
   * The full selection, capped at 30; displayPhotos holds at most the first 8 of these for the
   * grid.
   */
  private ArrayList<PhotoFeatureItem> selectedPhotos = new ArrayList<>();
  private List<PhotoFeatureItem> displayPhotos = new ArrayList<>();
  private EditText contentEditText;

  private TextView countText;
  private RecyclerView recyclerView;

  private PublishPhotoAdapter2 photoAdapter;
  private int groupId;
  private GroupInfo groupInfo;
  private AudioToTextLayout audioToTextLayout;
  /**
   * Editor text saved when recognition starts or returns a result; insertText puts it in front of
   * new text so earlier input is kept.
   */
  private String prefixText;
  private TextView clearButton;
  private TextView copyButton;

  private ClipboardManager clipboardManager;

  private float touchDownX;
  private float touchDownY;
  private EffectItem effectItem;
  /**
   * Kind of effect being previewed; 2 means a video file, and the value is also sent as the
   * publish item type.
   */
  private int effectType; //预览合成的类型
  private FrameLayout videoContainer;


  @Override
  public void afterTextChanged(Editable editable) {
    if (!TextUtils.isEmpty(contentEditText.getText().toString())) {
      clearButton.setVisibility(View.VISIBLE);
      copyButton.setVisibility(View.VISIBLE);
    } else {
      clearButton.setVisibility(View.GONE);
      copyButton.setVisibility(View.GONE);
    }

    // The counter shows the current length against 3000; reaching 3000 stops recognition so voice
    // input cannot add more.
    countText.setText(editable.length() + "/3000");
    if (editable.length() >= 3000) {
      audioToTextLayout.stopRecognizing();
      audioToTextLayout.resetUi();
      ToastHelper.getInstance().show(this, StringIds.max_content);
    }
  }

  @Override
  protected GroupPublishPresenter createPresenter() {
    return new GroupPublishPresenter(this);
  }


  @Override
  protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    setContentView(LayoutRes.activity_publish);
    // initToolbar has to run first, because addPublishButton only adds its button when toolbar is
    // already set.
    initToolbar();
    addPublishButton();

    contentEditText = findViewById(IdRes.et_comment);
    countText = findViewById(IdRes.tv_num);
    recyclerView = findViewById(IdRes.recycler_view);
    audioToTextLayout = findViewById(IdRes.fl_bg);
    clearButton = findViewById(IdRes.tv_clear);
    copyButton = findViewById(IdRes.tv_copy);
    videoContainer = findViewById(IdRes.fl_video);
  }

  private void addPublishButton() {
    if (toolbar != null) {
      TextView textView = new TextView(this);
      textView.setTextSize(14f);
      textView.setTextColor(AppUtils.getColor(ColorRes.white));
      textView.setText(getString(StringIds.smart_batch_publish));
      textView.setBackgroundResource(DrawableIds.bg_1fd3e0_round_100);
      textView.setGravity(Gravity.CENTER);
      textView.setOnClickListener(v -> onPublishClick(v));
      Toolbar.LayoutParams layoutParam = new Toolbar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
      layoutParam.setMarginEnd(AppUtils.dp2px(15f));
      layoutParam.width = AppUtils.dp2px(87f);
      layoutParam.height = AppUtils.dp2px(36f);
      textView.setLayoutParams(layoutParam);
      toolbar.addView(textView);
    }
  }

  @Override
  protected void onActivityResult(int i, int i1, Intent intent) {
    super.onActivityResult(i, i1, intent);
    // Request code 1 comes from the photo picker and 2 from the image preview; both hand back the
    // full new selection.
    if (i1 == Activity.RESULT_OK && null != intent) {
      if (i == 1) {
        selectedPhotos = SelectGroupPhotoActivity.takePendingPhotos(intent);
      } else if (i == 2) {
        selectedPhotos = ImgPreviewActivity.takeSharedPhotos(intent);
      }
      // The same caps as in initData: 35 photos become 30 with a toast, then the grid shows the
      // first 8 while the adapter is told the count of 30.
      if (selectedPhotos.size() > 30) {
        selectedPhotos = new ArrayList<>(selectedPhotos.subList(0, 30));
        ToastHelper.getInstance().show(this, StringIds.publish_max_count);
      }

      if (selectedPhotos.size() > 8) {
        // subList is a view backed by selectedPhotos, not a separate copy.
        displayPhotos = selectedPhotos.subList(0, 8);
      } else {
        displayPhotos = selectedPhotos;
      }
      // photoAdapter exists only on the non-effect path of initData, which is the only path that
      // starts requests 1 and 2.
      photoAdapter.setPhotoItems(displayPhotos);
      photoAdapter.setPhotoCount(selectedPhotos.size());
      photoAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    audioToTextLayout.onPause();
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    audioToTextLayout.setListener(this);
    // Falls back to 0 when the intent has no group id; the presenter then loads that group.
    groupId = getIntent().getIntExtra("group_id", 0);
    presenter.loadGroup(groupId);
    selectedPhotos = ItemRepository.getItems();
    contentEditText.addTextChangedListener(this);
    clearButton.setOnClickListener(this::onClearClick);
    copyButton.setOnClickListener(this::onCopyClick);
    recyclerView.setNestedScrollingEnabled(false);
    clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
    // With no photos the method stops here, so the counter text, effect preview, grid and touch
    // listener below are never set up.
    if (selectedPhotos == null || selectedPhotos.size() == 0) {
      return;
    }

    countText.setText("0/3000");
    effectItem = getIntent().getParcelableExtra("item");
    effectType = getIntent().getIntExtra("type", 0);
    String path = getIntent().getStringExtra("path");

    if (effectItem != null) {
      recyclerView.setVisibility(View.GONE);
      videoContainer.setVisibility(View.VISIBLE);
      if (effectType == 2) {
        //视频特效
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
          ToastHelper.getInstance().show(this, StringIds.effect_loading);
        } else {
          // 显示视频
          showPreviewVideo(path);
        }
        // This return also skips installing the editor touch listener at the end of the method.
        return;
      } else {
        PublishInfo publishInfo = new PublishInfo();
        List<PublishResource> publishList = new ArrayList<>();
        List<Integer> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        // Photos without PhotoInfo are skipped; each one kept becomes a resource with its path,
        // md5 and a one-element group id list.
        for (PhotoFeatureItem featureItem : selectedPhotos) {
          if (featureItem.getPhotoInfo() == null) continue;
          PhotoInfo photoInfo = featureItem.getPhotoInfo();
          PublishResource publishResource = new PublishResource();
          publishResource.setPath(photoInfo.getPath());
          publishResource.setMd5(photoInfo.getMd5());
          publishResource.setGroupId(groupIds);
          publishList.add(publishResource);
        }
        // The effect resource is added at index 0 with only an md5, and only when at least one
        // photo resource exists; otherwise no preview fragment is added.
        if (publishList.size() > 0) {
          // the effect itself goes first, followed by the source photos
          PublishResource publishResource = new PublishResource();
          publishResource.setMd5(effectItem.getMd5());
          publishList.add(0, publishResource);

          publishInfo.setResourceList(publishList);
          EffectPreviewFragment effectPreviewFragment = new EffectPreviewFragment();
          Bundle bundle = new Bundle();
          bundle.putSerializable("item", publishInfo);
          bundle.putInt("group_id", groupId);
          effectPreviewFragment.setArguments(bundle);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.replace(IdRes.fl_video, effectPreviewFragment);
          transaction.commit();
        }
      }
    } else {
      if (selectedPhotos.size() > 30) {
        selectedPhotos = new ArrayList<>(selectedPhotos.subList(0, 30));
        ToastHelper.getInstance().show(this, StringIds.publish_max_count);
      }
      // Without an effect, the photos are shown as a three-column grid.
      GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
      recyclerView.setLayoutManager(layoutManager);

      if (selectedPhotos.size() > 8) {
        displayPhotos = selectedPhotos.subList(0, 8);
      } else {
        displayPhotos = selectedPhotos;
      }
      photoAdapter = new PublishPhotoAdapter2();
      photoAdapter.setPhotoItems(displayPhotos);
      photoAdapter.setPhotoCount(selectedPhotos.size());
      recyclerView.setAdapter(photoAdapter);

      // The add cell opens the picker with request code 1; a photo cell opens the preview at that
      // position with request code 2.
      photoAdapter.setOnPhotoClickListener((position, addPhoto) -> {
        if (addPhoto) {
          Intent intent = SelectGroupPhotoActivity.createIntent(this, groupId, selectedPhotos);
          startActivityForResult(intent, 1);
        } else {
          Intent intent = ImgPreviewActivity.createIntent(this, position, selectedPhotos, groupId);
          startActivityForResult(intent, 2);
        }
      });
    }

    // a tap (not a scroll) on the text field stops voice input
    contentEditText.setOnTouchListener((v, event) -> {
      // A down followed by an up within the system touch slop counts as a tap; returning false
      // leaves normal EditText handling, such as cursor placement, in place.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        touchDownX = event.getX();
        touchDownY = event.getY();
      } else if (MotionEvent.ACTION_UP == event.getAction()
              && Math.abs(event.getX() - touchDownX) < ViewConfiguration.get(this).getScaledTouchSlop()
              && Math.abs(event.getY() - touchDownY) < ViewConfiguration.get(this).getScaledTouchSlop()) {
        audioToTextLayout.resetUi();
        audioToTextLayout.stopRecognizing();
      }
      return false;
    });
  }

  private void onClearClick(View v) {
    audioToTextLayout.stopRecognizing();
    audioToTextLayout.resetUi();
    // The text is cleared 200 ms after recognition is stopped and its UI reset.
    clearButton.postDelayed(() -> contentEditText.setText(""), 200);
  }

  private void onCopyClick(View v) {
    audioToTextLayout.stopRecognizing();
    audioToTextLayout.resetUi();
    ClipData clip = ClipData.newPlainText("text",
            contentEditText.getText().toString());
    clipboardManager.setPrimaryClip(clip);
    ToastHelper.getInstance().show(this, StringIds.edit_copy_tip);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void showPreviewVideo(final String path) {
    videoContainer.setVisibility(View.VISIBLE);
    // The cast assumes videoContainer sits in a LinearLayout; the container is then fixed at 190
    // by 335 dp.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
    params.width = AppUtils.dp2px(190);
    params.height = AppUtils.dp2px(335);
    videoContainer.setLayoutParams(params);
    SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(this);
    imageView.setImage(ImageSource.uri(path));
    imageView.setOnTouchListener((v, event) -> {
      // Every finger lift on the preview, drags included, opens the video preview route with type
      // 5 and consumes the event.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        ARouter.getInstance().build("/appcommon/previewVideo").withString("imageurl", path)
                .withInt("type", 5).navigation(GroupPublishActivity.this);
        return true;
      }
      return false;
    });
    videoContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
            , ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void onError(String msg) {
    // The message is passed through insertText, so it appears after the saved prefix text.
    insertText(msg);
  }

  @Override
  public void onResult(String result) {
    // A result only refreshes prefixText from the editor.
    prefixText = contentEditText.getText().toString();
  }


  @Override
  public void onStart2() {
    prefixText = contentEditText.getText().toString();
  }

  @Override
  public void onNext() {

  }

  @Override
  public void onPublishResult(boolean result) {
    dismissLoading();
    if (result) {
      ToastHelper.getInstance().show(this, StringIds.publish_finish);
      AppUtils.finishEditList();
    } else {
      ToastHelper.getInstance().show(this, StringIds.network_failed);
    }
  }

  @Override
  public void showGroup(GroupInfo info) {
    groupInfo = info;
  }

  private void onPublishClick(View v) {
    // Publishing needs at least one selected photo and a group loaded through showGroup; otherwise
    // it stops with a toast.
    if (selectedPhotos == null || selectedPhotos.size() == 0) {
      ToastHelper.getInstance().show(this, StringIds.publish_empty);
      return;
    }

    if (groupInfo == null) {
      com.winom.olog.b_2.b("GroupPublishActivity", "Group Info is null");
      ToastHelper.getInstance().show(this, StringIds.network_failed);
      return;
    }
    ShareAlbumDialog dialog = new ShareAlbumDialog(this, groupInfo.getGroupId(), groupInfo.getCoverPath(), groupInfo.getName());
    dialog.setAlbumSelectListener(new ShareAlbumDialog.AlbumSelectListener() {
      @Override
      public void onSubmit(List<ShareAlbumItem> albumItems) {
        // Cloud ids from every chosen album are merged into one list; an empty selection shows an
        // error instead.
        if (albumItems != null && !albumItems.isEmpty()) {
          List<String> cloudIds = new ArrayList<>();
          for (ShareAlbumItem shareAlbumItem:
              albumItems) {
            cloudIds.addAll(shareAlbumItem.getCloudIds());
          }
          String content = contentEditText.getText().toString();
          int itemType;
          // The item type is effectType when an effect is shown; otherwise 3 for several photos
          // and 1 for a single photo.
          if (effectItem != null) {
            itemType = effectType;
          } else {
            if (selectedPhotos.size() > 1) itemType = 3;
            else itemType = 1;
          }
          showDefaultLoading();
          // The full selection is sent, not just the up to 8 photos shown in the grid.
          presenter.publish(selectedPhotos, 0, effectItem, groupId, content, itemType, cloudIds);
        } else {
          ToastHelper.getInstance().show(GroupPublishActivity.this, StringIds.create_error);
        }
      }

      @Override
      public void onSelect(List<String> albumIds) {

      }
    });
    dialog.show();
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  private void insertText(String name) {
    if (!TextUtils.isEmpty(name)) {
      String content = name;
      // With prefix "Hello " and name "world", the editor becomes "Hello world"; runOnUiThread
      // applies this on the main thread whichever thread calls it.
      if (!TextUtils.isEmpty(prefixText)) {
        content = prefixText + content;
      }
      String viewContent = content;
      runOnUiThread(() -> TextHelper.setText(contentEditText, viewContent));
    }
  }
}
