/*
 * Exercises the shared UI base classes under Robolectric: an activity and a fragment that create
 * their presenter through overrides, the common dialog made by its Builder, and the list,
 * side-bar, edit and pager widgets. Each test builds a host activity and drives views with clicks
 * or synthetic touch events. It then asserts on view state, on callbacks recorded into lists, on
 * the latest dialog or toast, or on the clipboard. setUp initialises AppProperties before every
 * test, and the touch helper makes each motion event the widget checks send.
 */
package com.soldelix.tonot.uibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.littlememory.R;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.widget.EditLayout;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;
import com.soldelix.tonot.uibase.widget.EnablableViewPager;
import com.soldelix.tonot.uibase.widget.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so AppProperties is initialised again
        // before every test with that application and a fixed key.
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
    }

    /**
     * Its only lifecycle hook logs "resume". The activity test expects exactly one entry after
     * setup, so the presenter must already be observing the activity's lifecycle when it resumes.
     */
    public static class Presenter extends BasePresenter<Object> {
        /**
         * Lifecycle callbacks in the order received, compared through the list's toString, e.g.
         * "[resume]".
         */
        final List<String> events = new ArrayList<>();

        Presenter(Object view) {
            super(view);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void resumed() {
            events.add("resume");
        }
    }

    /**
     * A minimal PresenterActivity whose content is only a toolbar and which keeps back presses to
     * itself so the test can observe them.
     */
    public static class Screen extends PresenterActivity<Presenter> {
        boolean backPressed;

        @Override
        protected Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        protected void initViews(Bundle savedState) {
            // The toolbar gets R.id.tool_bar so the test can find it, and initToolbar runs only
            // after setContentView has put the toolbar in the view tree.
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.tool_bar);
            setContentView(toolbar);
            initToolbar();
            setToolbarTitle("Groups");
        }

        @Override
        public void onBackPressed() {
            // Only records the press and does not finish, so the activity stays alive for the
            // loading-dialog and teardown steps that follow.
            backPressed = true;
        }

        Presenter bound() {
            return presenter;
        }
    }

    @Test
    public void presenterActivityShowsToolbarBindsPresenterAndShowsLoading() {
        // setup() drives the activity through create, start and resume, so the ON_RESUME hook has
        // run once before the assertions.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        assertEquals("Groups", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // the back arrow goes back
        toolbar.getChildAt(0).performClick();
        assertTrue(screen.backPressed);
        assertEquals("[resume]", screen.bound().events.toString());

        screen.showLoading(false);
        // The loading view is looked up as the most recent dialog Robolectric saw, so no other
        // dialog may be shown between these two calls.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.dismissLoading();
        assertFalse(loading.isShowing());

        // Tears down in lifecycle order, and the next assertion checks that the activity's
        // lifecycle reached DESTROYED.
        controller.pause().stop().destroy();
        // the presenter is unbound with the screen
        assertEquals(Lifecycle.State.DESTROYED, screen.getLifecycle().getCurrentState());
    }

    /**
     * Counts lazyLoad calls so the test can tell when the base class treats the fragment as
     * visible; loadIfVisible supplies the presenter.
     */
    public static class LazyFragment extends PresenterFragment<Presenter> {
        int loads;

        @Override
        protected Presenter loadIfVisible() {
            return new Presenter(this);
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        Presenter bound() {
            return presenter;
        }

        @Override
        protected void lazyLoad() {
            // The base implementation runs first, and loads counts every call that reaches this
            // override.
            super.lazyLoad();
            loads++;
        }
    }

    @Test
    public void presenterFragmentLoadsOnlyOnceVisible() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyFragment fragment = new LazyFragment();
        // The hint is cleared before the fragment is added, so it is attached while invisible.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(fragment, "lazy").commitNow();
        // commitNow adds the fragment synchronously, and idling the looper then runs whatever its
        // lifecycle posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has loaded yet, but the presenter already exists, so its creation does not wait
        // for visibility.
        assertEquals(0, fragment.loads);
        assertNotNull(fragment.bound());

        // Two true hints in a row give a single load, so a fragment that is already visible is not
        // loaded again.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
        assertFalse(fragment.handleBackPressed());
    }

    @Test
    public void commonDialogShowsTextAndReportsTheButton() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each button listener appends the which value it receives, so both the order and the
        // identity of the clicks can be checked.
        List<Integer> pressed = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(host)
                .setTitle("Delete")
                .setMessage("Delete these photos?")
                .setPositiveButton(app.res3.StringIds.str_ok, (d, which) -> pressed.add(which))
                .setNegativeButton(app.res3.StringIds.str_cancel, (d, which) -> pressed.add(which))
                .build();
        dialog.show();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Delete these photos?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView positive = dialog.findViewById(R.id.positive);
        // The positive button shows the str_ok string, which the test expects to read "OK" in its
        // default locale.
        assertEquals("OK", positive.getText().toString());
        positive.performClick();
        dialog.findViewById(R.id.negative).performClick();
        // The values arrive positive then negative, in click order, each as its DialogInterface
        // constant.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) pressed.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) pressed.get(1));
        // no title: the title view is hidden
        CommonDialog untitled = new CommonDialog.Builder(host).setMessage("m").build();
        untitled.show();
        assertEquals(View.GONE, untitled.findViewById(R.id.title).getVisibility());
        // This builder set no positive button, so that view is gone as well.
        assertEquals(View.GONE, untitled.findViewById(R.id.positive).getVisibility());
    }

    @Test
    public void sharedWidgetsDoWhatTheirCodeSays() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyRecyclerView list = new EmptyRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        View empty = new View(host);
        List<String> items = new ArrayList<>();
        // The adapter's count reads items, so adding to items and notifying is all it takes to
        // change what the list reports.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(host)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        // The empty view is set after the adapter, and with zero items the list hides itself and
        // shows the empty view.
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        items.add("a");
        // The insert notification alone swaps the two visibilities back.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        SideBar sideBar = new SideBar(host);
        FrameLayout parent = new FrameLayout(host);
        parent.addView(sideBar);
        // Laid out 40 by 540 pixels inside a parent, so the row height follows from that height.
        sideBar.layout(0, 0, 40, 540);
        List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(letters::add);
        // Splitting on the empty string gives the 26 letters as one-character strings with no
        // leading empty entry.
        sideBar.setPyData("ABCDEFGHIJKLMNOPQRSTUVWXYZ".split(""));
        // 540 / 27 = 20 px rows; with 26 letters the first row is y 10..30, above A's baseline
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40));
        // y 40 falls in the second row (30..50) and y 60 in the third (50..70), so the listener
        // hears B on the down and C on the move. A's row is never touched.
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        assertEquals("[B, C]", letters.toString());

        EditLayout edit = new EditLayout(host, null);
        List<String> edits = new ArrayList<>();
        edit.setOnEditListener(new EditLayout.EditListener() {
            public void onFocusTouch() { }
            public void onTextChange(String value) { edits.add(value); }
            public void onMaxLength() { }
            public void onClear() { edits.add("clear"); }
            public void onApply() { }
        });
        edit.bindContent(0, 0, "The first day at school");
        // Copy puts the bound text on the clipboard and shows a "Copied" toast, as asserted below,
        // without calling the listener.
        edit.findViewById(R.id.fl_copy).performClick();
        edit.findViewById(R.id.fl_clear).performClick();
        // Only the clear click reached the listener: clearing reports onClear and no onTextChange.
        assertEquals("[clear]", edits.toString());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("The first day at school", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        EnablableViewPager pager = new EnablableViewPager(host);
        // A newly made pager returns false both from its own touch handling and from interception.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
    }

    /**
     * Down time and event time are both now, and x is 5, inside the 40-pixel-wide side bar; only
     * the action and y vary.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }
}
