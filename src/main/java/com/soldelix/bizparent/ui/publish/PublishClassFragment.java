/*
 * Lets the user pick which members of a class a post is for, showing "whole class" plus each child
 * in a five-column grid. The class id comes from account storage, from the presenter's default
 * class, or from the switch-class screen. Each of these paths asks the presenter for the class
 * members and tag. The presenter answers through PublishClassView2, which fills childClassList and
 * refreshes the grid. Taps change selectedClassIds, and only the affected rows are refreshed with
 * a payload so that just their selected state is redrawn.
 */
package com.soldelix.bizparent.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.relation.Entity;
import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.MiscUtils;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.widget.GridDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class PublishClassFragment extends PresenterFragment<PublishClassPresenter> implements PublishClassView2
{
  private TextView firstClassText;
  private TextView switchClassButton;
  private RecyclerView childRecyclerView;
  private ChildClassAdapter childAdapter;
  private TextView galleryVideoView;//视频生成展示控件引用
  /**
   * Replaced as a whole by setClassList; the grid shows it shifted down by one, because position 0
   * is the whole-class cell.
   */
  private List<Entity> childClassList;
  /**
   * Id of the class being shown; it is used as the whole-class cell's tag and as the selection
   * value that means "whole class".
   */
  private String currentClassId;
  /**
   * Holds either only currentClassId (whole class) or the uids of individually chosen children;
   * toggleChildSelection keeps the two kinds from being mixed.
   */
  private List<String> selectedClassIds;

  public String getCurrentClassId() {
    return currentClassId;
  }

  public List<String> getSelectedClassIds() {
    return selectedClassIds;
  }

  @Override
  public void setClassList(List<Entity> classList) {
    // Needs childAdapter, so this must not be called before onCreateView has run.
    childClassList = classList;
    childAdapter.notifyDataSetChanged();
  }

  public PublishClassFragment() {
    childClassList = new ArrayList<>();
    selectedClassIds = new ArrayList<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(LayoutRes.fragment_publish_class, container, false);
    //进行一些视图初始化操作
    //初始化班级和班级成员控件及其内容
    galleryVideoView = root.findViewById(IdRes.gallery_video_publish);
    galleryVideoView.setVisibility(View.GONE);
    firstClassText = root.findViewById(IdRes.tv_first_class);
    switchClassButton = root.findViewById(IdRes.tv_switch_class);
    switchClassButton.setOnClickListener(v -> onSwitchClassClick(v));
    childRecyclerView = root.findViewById(IdRes.rv_child_list);
    childAdapter = new ChildClassAdapter();

    // Five columns with the first cell two columns wide, so the first row holds the whole-class
    // cell and three children, and later rows hold five children each.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
    // the first cell (the whole class) spans two columns
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
    {
      @Override
      public int getSpanSize(int position) {
        if (position == 0) {
          return 2;
        }
        return 1;
      }
    });
    childRecyclerView.setLayoutManager(layoutManager);
    childRecyclerView.setAdapter(childAdapter);
    GridDividerDecoration decoration = new GridDividerDecoration(AppUtils.dp2px(1), Color.WHITE);
    childRecyclerView.addItemDecoration(decoration);

    return root;
  }

  @Override
  public void setFirstClassName(String name) {
    firstClassText.setText(name);
  }


  @Override
  public void setDefaultClass(List<Entity> entityList) {
    if (entityList != null && entityList.size() > 0) {
      // Only the first entity is used: its uid becomes the current class and its nickname the
      // header text.
      currentClassId = entityList.get(0).getUid();
      firstClassText.setText(entityList.get(0).getNickname());
      presenter.loadClassesByKeyword(currentClassId);
      presenter.loadClassTag(currentClassId);
    } else {
      firstClassText.setText(StringIds.class_no_data);
    }
  }

  @Override
  protected PublishClassPresenter loadIfVisible() {
    PublishClassPresenter pPresenter = new PublishClassPresenter(this);
    return pPresenter;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // When the account already has a current class id, the class-list lookup is skipped and that
    // class is loaded directly.
    String inAccountClassId = DataCenter.getAccountStorage().getCurrentEntityId();
    if (TextUtils.isEmpty(inAccountClassId))
      presenter.loadClasses();
    else{
      currentClassId = inAccountClassId;
      presenter.loadClassesByKeyword(inAccountClassId);
      presenter.loadClassTag(currentClassId);
    }
  }

  private void onSwitchClassClick(View v)
  {
    Postcard postcard = ARouter.getInstance()
            .build("/biz/switchClass")
            .withString("classId", currentClassId);
    // completion resolves the route to its destination class, so an explicit Intent can be started
    // with startActivityForResult; request code 1 is the one onActivityResult handles.
    LogisticsCenter.completion(postcard);
    Intent intent = new Intent(getActivity(), postcard.getDestination());
    intent.putExtras(postcard.getExtras());
    startActivityForResult(intent, 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode) {
        case 1:
          if (null != data) {
            currentClassId = data.getStringExtra("classId");
            // Selection is cleared because the stored ids belong to the class that was just
            // replaced.
            selectedClassIds.clear();
            presenter.loadClassesByKeyword(currentClassId);
            presenter.loadClassTag(currentClassId);
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ToolbarActivity activity = (ToolbarActivity) getActivity();
    if (activity instanceof PublishClassHost) {
      PublishClassHost hostActivity = (PublishClassHost) activity;
    }
  }

  private class ChildClassViewHolder extends RecyclerView.ViewHolder {

    private TextView nicknameView;

    ChildClassViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(v -> toggleChildSelection(this));
      nicknameView = itemView.findViewById(IdRes.tv_nickname);
    }
  }

  private class ChildClassAdapter extends RecyclerView.Adapter<ChildClassViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ChildClassViewHolder childClassViewHolder, int i) {
      // Position 0 is the whole-class cell; it is tagged with currentClassId so
      // toggleChildSelection can recognise a tap on it.
      if (i == 0)
      {
        childClassViewHolder.nicknameView.setText(getString(StringIds.publish_class_photo));
        childClassViewHolder.itemView.setSelected(selectedClassIds.contains(currentClassId));
        childClassViewHolder.itemView.setTag(currentClassId);
      }
      else{
        // Positions from 1 onward map to childClassList at i-1; for example, position 3 shows the
        // third entity.
        Entity entity = childClassList.get(i-1);
        // A child entry whose uid equals the current class gets the same whole-class label as
        // position 0.
        if (entity.getUid().equals(currentClassId)) {
          childClassViewHolder.nicknameView.setText(getString(StringIds.publish_class_photo));
        } else {
          // Nicknames are cut to 5 characters with an ellipsis so they fit the narrow grid cells.
          childClassViewHolder.nicknameView.setText(MiscUtils.truncateWithEllipsis(entity.getNickname(), 5));
        }
        if (selectedClassIds.contains(entity.getUid())) {
          childClassViewHolder.itemView.setSelected(true);
        } else {
          childClassViewHolder.itemView.setSelected(false);
        }
        // The uid tag is how toggleChildSelection learns which entry was tapped.
        childClassViewHolder.itemView.setTag(entity.getUid());
      }
    }

    @Override
    public int getItemCount() {
      // With no children the grid stays empty, even the whole-class cell; otherwise it has one
      // extra item, so 4 children give 5 items.
      return childClassList.isEmpty() ? 0 : childClassList.size() + 1;
    }

    @Override
    @NonNull
    public ChildClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.layout_child_item, viewGroup, false);
      ChildClassViewHolder holder = new ChildClassViewHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildClassViewHolder childClassViewHolder, int i, @NonNull List<Object> payloads) {
      // A bind without a payload goes through the full bind via super; the payload path below
      // updates only the selected state.
      if (payloads.isEmpty()) {
        super.onBindViewHolder(childClassViewHolder, i, payloads);
        return;
      }
      if (i == 0) {
        childClassViewHolder.itemView.setSelected(selectedClassIds.contains(currentClassId));
      } else {
        Entity entity = childClassList.get(i - 1);
        childClassViewHolder.itemView.setSelected(selectedClassIds.contains(entity.getUid()));
      }
    }
  }

  private void toggleChildSelection(PublishClassFragment.ChildClassViewHolder viewHolder)
  {
    String tag = (String)viewHolder.itemView.getTag();
    // Tapping the whole-class cell (or a child whose uid equals the class id) makes the selection
    // just the class, then every row is rebound with a payload to redraw its selection.
    if (tag.equals(currentClassId)) {
      selectedClassIds.clear();
      selectedClassIds.add(currentClassId);
      childAdapter.notifyItemRangeChanged(0, childAdapter.getItemCount(),  0);
    } else {
      // A child tap toggles that uid; adding a child drops the whole-class selection, which is why
      // row 0 is refreshed along with the tapped row.
      if (selectedClassIds.contains(tag)) {
        selectedClassIds.remove(tag);
      } else {
        selectedClassIds.add(tag);
        selectedClassIds.remove(currentClassId);
      }
      childAdapter.notifyItemChanged(0, 0);
      childAdapter.notifyItemChanged(viewHolder.getAdapterPosition(), 0);
    }
  }

  public interface PublishClassHost {
  }
}
