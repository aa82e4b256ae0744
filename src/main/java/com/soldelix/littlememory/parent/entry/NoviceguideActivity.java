/*
 * Runs a first-launch guide. The user picks one of two roles, a role-specific video plays, and the
 * screen then leads either through choosing a storage path or straight to a second stage with make
 * options. One click handler drives the stages through the shared step and userType fields.
 * onActivityResult resumes the flow after the path chooser or the system permission settings
 * return. Every exit opens ParentActivity, marks the guide as shown in the TempSession when one
 * exists, and finishes this screen.
 */
package com.soldelix.littlememory.parent.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.soldelix.appcommon.ui.path.ChoosePathActivity;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.GroupConfigManager;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.ParentActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import lib.kit.base.common.data.session.TempSession;

public class NoviceguideActivity extends AppActivity implements View.OnClickListener {
    private TextView parentButton;
    private TextView universityButton;
    private ConstraintLayout descLayout;
    private TextView titleView;
    private TextView openBeginButton;
    private TextView albumMakeButton;
    private TextView portfolioMakeButton;
    private TextView tempNotButton;
    private TextView introduceView;
    private Group helloGroup;
    private VideoPlayerView videoView;
    /**
     * Asset URL of the clip to play; it is set just before each playVideo call.
     */
    private String videoPath;
    /**
     * Holds 0 before a role is chosen, 1 while the first video shows, and 2 after setupTempMode;
     * the tv_temp_not button branches on it.
     */
    private int step;
    /**
     * Set to 3 by tv_parent and to 4 by tv_university. It selects the clips, whether the portfolio
     * button appears, and the type extra sent to ParentActivity.
     */
    private int userType;
    private TempSession tempSession;
    private GroupConfigDao groupConfigDao;


    /**
     * Attaches click handling to the views looked up in onCreateData, so that method must already
     * have run, or these calls would hit null fields.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        groupConfigDao = GroupConfigManager.getInstance().getGroupConfigDao();
        parentButton.setOnClickListener(this);
        universityButton.setOnClickListener(this);
        openBeginButton.setOnClickListener(this);
        tempNotButton.setOnClickListener(this);
        albumMakeButton.setOnClickListener(this);
        portfolioMakeButton.setOnClickListener(this);
        // May be null here; every exit checks it before recording that the guide was shown.
        tempSession = DataCenter.getInfo().getTempSession();
        videoView.setType(6);
    }

    /**
     * Inflates the layout and looks up every view the rest of the activity uses.
     */
    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        setContentView(R.layout.activity_novice_guide);
        helloGroup = findViewById(R.id.group_hello);
        parentButton = findViewById(R.id.tv_parent);
        universityButton = findViewById(R.id.tv_university);
        descLayout = findViewById(R.id.cl_desc);
        titleView = findViewById(R.id.tv_title);
        openBeginButton = findViewById(R.id.tv_open_begin);
        albumMakeButton = findViewById(R.id.tv_album_make);
        portfolioMakeButton = findViewById(R.id.tv_portfolio_make);
        tempNotButton = findViewById(R.id.tv_temp_not);
        introduceView = findViewById(R.id.tv_introduce_desc);
        videoView = findViewById(R.id.video_playview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: returned from choosing a path, 101: returned from the permission settings
        if (requestCode == 100 && groupConfigDao != null) {
            // Reads key 1 of the group config as the chosen path. Only a non-empty value moves the
            // guide to its second stage, so returning without a saved path leaves the screen at
            // step 1.
            String path = groupConfigDao.getValue(1, null);
            if (!TextUtils.isEmpty(path)) {
                setupTempMode();
            }
        } else if (requestCode == 101 && AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
            // Reached after the user visited settings from the denial dialog. If storage access is
            // now granted, the path chooser opens just as it would after a direct grant.
            startActivityForResult(ChoosePathActivity.newIntent(this), 100);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both role buttons hide the greeting, show the description panel and start the
        // first-stage video; they differ only in userType and in the clip.
        if (id == R.id.tv_parent) {
            userType = 3;
            step = 1;
            helloGroup.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);
            videoPath = "file:///android_asset/children_one.mp4";
            playVideo();
        } else if (id == R.id.tv_university) {
            userType = 4;
            step = 1;
            helloGroup.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);
            videoPath = "file:///android_asset/university_one.mp4";
            playVideo();
        } else if (id == R.id.tv_open_begin) {
            // On grant, opens the path chooser with request code 100. On denial, shows a dialog
            // whose confirm button opens the app's permission settings with request code 101;
            // onActivityResult handles both codes.
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                    .onGranted(data -> startActivityForResult(ChoosePathActivity.newIntent(NoviceguideActivity.this), 100))
                    .onDenied(data -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NoviceguideActivity.this);
                        builder.setTitle(R.string.home_permission_title);
                        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.audio_permission_confim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AndPermission.with(NoviceguideActivity.this).runtime().setting().start(101);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }).start();
        } else if (id == R.id.tv_album_make) {
            // Stops playback before this screen is left.
            if (videoView != null) {
                videoView.stopAndSavePosition();
            }
            Intent intent = new Intent(NoviceguideActivity.this, ParentActivity.class);
            // The parent role sends type 4; the university role, the only other way to reach step
            // 2, sends type 5.
            if (userType == 3) {
                intent.putExtra("type", 4);
            } else {
                intent.putExtra("type", 5);
            }
            startActivity(intent);
            // Passing 0 for both animations switches off the transition between the two screens.
            overridePendingTransition(0, 0);
            // Each exit marks the guide as shown before calling finish().
            if (tempSession != null) {
                tempSession.setGuideShown(true);
            }
            finish();
        } else if (id == R.id.tv_portfolio_make) {
            if (videoView != null) {
                videoView.stopAndSavePosition();
            }
            Intent intent = new Intent(NoviceguideActivity.this, ParentActivity.class);
            // Portfolio make is shown only for the parent role and always sends type 3.
            intent.putExtra("type", 3);
            startActivity(intent);
            overridePendingTransition(0, 0);
            if (tempSession != null) {
                tempSession.setGuideShown(true);
            }
            finish();
        } else if (id == R.id.tv_temp_not) {
            // At step 1 this skips the path chooser and jumps to the second stage. At step 2 it
            // opens ParentActivity with no type extra. At step 0 the click does nothing.
            if (step == 1) {
                setupTempMode();
            } else if (step == 2) {
                if (videoView != null) {
                    videoView.stopAndSavePosition();
                }
                startActivity(new Intent(NoviceguideActivity.this, ParentActivity.class));
                overridePendingTransition(0, 0);
                if (tempSession != null) {
                    tempSession.setGuideShown(true);
                }
                finish();
            }
        }
    }

    /**
     * Moves the description panel to its second stage: new title and button text, album make
     * shown, open-begin and intro hidden, step set to 2, and the role's second clip played. It is
     * called after a path is saved or when the user skips at step 1.
     */
    private void setupTempMode() {
        titleView.setText(R.string.str_novice_guide_album_title);
        tempNotButton.setText(R.string.str_novice_guide_temp_make);
        openBeginButton.setVisibility(View.GONE);
        albumMakeButton.setVisibility(View.VISIBLE);
        introduceView.setVisibility(View.GONE);
        step = 2;
        // Only the parent role (3) also gets the portfolio button; any other value, in practice 4,
        // uses the university clip.
        if (userType == 3) {
            portfolioMakeButton.setVisibility(View.VISIBLE);
            videoPath = "file:///android_asset/children_two.mp4";
        } else {
            videoPath = "file:///android_asset/university_two.mp4";
        }
        playVideo();
    }

    private void playVideo() {
        // Guards against a clip that has not been set; nothing is played.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        videoView.setVideoPath(videoPath);
        // Playback is restarted after each new path is set, so the newly chosen clip starts.
        videoView.restartPlayback();
    }
}
