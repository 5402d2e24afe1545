/*
 * Shows one artist passed in the launching intent as the "artist" parcelable: a header photo, an
 * album-count label, a bio and a list of albums. setupViews asks the presenter for the bio and
 * albums, and the presenter answers through showBio and showAlbums; until showAlbums runs, adapter
 * is null and play-all does nothing. The header switches between its normal height and a
 * near-full-screen expanded state, tracked by expanded, and back, home and the down arrow all
 * collapse it first when it is expanded. An event-bus subscription adjusts the list padding;
 * onDestroy ends it, clears the presenter and releases the view tree.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.base.BaseMusicActivity;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.PlaylistSongs;
import com.elmeno.app.musicplayer.utils.DisplayUtils;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.listener.ItemClickListener;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.elmeno.app.musicplayer.utils.models.ToggleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements ArtistDetailView so the presenter can deliver results, and ItemClickListener so
 * onItemClick can scroll the list.
 */
public class ArtistDetailActivity extends BaseMusicActivity implements ArtistDetailView, ItemClickListener {
    @Inject
    ArtistDetailPresenter presenter;
    @Inject
    RxBus eventBus;
    @Inject
    SharedPreferences preferences;
    @Inject
    MusicLibrary musicLibrary;

    @BindView(R.id.outerRecyclerView)
    RecyclerView outerRecyclerView;
    @BindView(R.id.artDetImgArt)
    AppCompatImageView artDetImgArt;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.detail_activity)
    CoordinatorLayout detailActivity;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.artistAlbums)
    TextView artistAlbums;
    @BindView(R.id.bottom_border)
    RelativeLayout bottomBorder;
    @BindView(R.id.player_navigation)
    RelativeLayout playerNavigation;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.artistText)
    GMTextView artistText;
    @BindView(R.id.artistBioText)
    GMTextView artistBioText;
    @BindView(R.id.textFrame)
    FrameLayout textFrame;
    @BindView(R.id.buttonPlayFav)
    GMImageView buttonPlayFav;
    @BindView(R.id.buttonPlayPrev)
    GMImageView buttonPlayPrev;
    @BindView(R.id.buttonPlayNext)
    GMImageView buttonPlayNext;
    @BindView(R.id.imgDownArrow)
    GMImageView imgDownArrow;
    @BindView(R.id.gradientView)
    View gradientView;
    @BindView(R.id.bioScroll)
    ScrollView bioScroll;
    @BindView(R.id.playAll)
    TextView playAll;
    @BindView(R.id.playAllImage)
    ImageView playAllImage;
    @BindView(R.id.playAllLayout)
    LinearLayout playAllLayout;

    /**
     * Same view as outerRecyclerView, looked up again by id in setupViews; every list call in this
     * class goes through this field.
     */
    private RecyclerView recyclerView;
    /**
     * Null until showAlbums runs; the play-all click checks it and casts it to
     * ArtistDetailOuterAdapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Unbinder unbinder;
    private Album artist;
    /**
     * Event-bus subscription created in subscribeToEvents and unsubscribed in onDestroy.
     */
    private Subscription subscription;

    /**
     * True between expandHeader and collapseHeader; the back key, the home button and the down
     * arrow read it to choose between collapsing and their usual action.
     */
    private boolean expanded = false;
    /**
     * Rebuilt by each expand or collapse, then changed on every frame by that call's height
     * animator.
     */
    private CoordinatorLayout.LayoutParams appBarLayoutParams;
    private FrameLayout.LayoutParams bioScrollLayoutParams;
    /**
     * App bar height recorded by expandHeader before the bar grows; collapseHeader animates back
     * to it. Every call to collapseHeader in this class checks expanded first, so the height is
     * always recorded by then.
     */
    private int savedAppBarHeight;
    @Inject
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before setContentView inflates the layout, or the layout
        // does not pick it up.
        applyTheme();
        setContentView(R.layout.activity_artist_detail);
        // Views must be bound before rootView and setupViews read them.
        unbinder = ButterKnife.bind(this);
        rootView = detailActivity;
        super.onCreate(savedInstanceState);
        // Builds the Dagger component with this activity in ArtistDetailModule and fills the
        // @Inject fields; setupViews uses presenter, preferences, musicLibrary and eventBus, so
        // this step must stay before it.
        DaggerArtistDetailComponent.builder().appComponent(getAppComponent()).module(new ArtistDetailModule(this)).build().injectActivity(this);

        setupViews();
    }


    /**
     * ButterKnife's unbind clears the bound view fields, which is why the photo callback checks
     * artDetImgArt for null before using it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must run first, because every later step reads artist; a launching intent without the
        // "artist" extra leaves artist null.
        readArtistFromIntent();
        initPlayerControls();
        // An artist named "<unknown>" keeps whatever artistText already shows instead of that
        // name.
        if (!"<unknown>".equals(artist.getName())) {
            artistText.setText(artist.getName());
        }
        loadArtistPhoto();
        // The bracketed count is artist.getAlbumCount(). For example, a value of 4 is shown as
        // "<label> (4)".
        artistAlbums.setText(String.format("%s (%s)", getResources().getString(R.string.artist_albums), String.valueOf(artist.getAlbumCount())));
        collapsingToolbar.setTitle("GM"); //start with non empty string
        // The results come back through showBio and showAlbums.
        presenter.loadArtistBio(artist);
        presenter.loadAlbums(artist.getId());

        // The title appears only when the header is fully collapsed, where verticalOffset equals
        // toolbar height minus collapsing-toolbar height; for example 168 - 840 = -672 pixels. At
        // any other offset a non-empty title is cleared, and an empty one is left alone so it is
        // not reset on every scroll callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
                    // Collapsed
                    collapsingToolbar.setTitle(artist.getName());
                } else if (collapsingToolbar.getTitle() != null && !collapsingToolbar.getTitle().toString().isEmpty()) {
                    // Not collapsed
                    collapsingToolbar.setTitle("");
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.outerRecyclerView);
        // Tells RecyclerView that adapter content changes do not change the list's own size, so it
        // can skip relaying out the view itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Subscribes last, after recyclerView has been assigned, because toggle events pad that
        // view.
        subscribeToEvents();
    }

    /**
     * Loads the cover only when the "isShowPhoto" preference is on, which is the default. The
     * bitmap is set when it arrives, and a failed load leaves the image view unchanged.
     */
    private void loadArtistPhoto() {
        if (preferences.getBoolean("isShowPhoto", true)) {
            musicLibrary.showCover(new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    if (artDetImgArt != null) {
                        artDetImgArt.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(String error) {

                }
            }, artist, 3);
        }
    }

    /**
     * Only a ToggleEvent whose getEnabled() is true has an effect: it adds 72dp of bottom padding
     * to the list. Other events and disabled toggles change nothing.
     */
    private void subscribeToEvents() {
        subscription = eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof ToggleEvent) {
                    if (((ToggleEvent) obj).getEnabled()) {
                        recyclerView.setPadding(0, 0, 0, (int) FormatUtils.dpToPx(72));
                    }
                }
            }

        });
    }

    /**
     * Sends the first back press (repeat count 0) through onBackPressed, so an expanded header
     * collapses instead of the screen closing. Auto-repeated presses get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void readArtistFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.artist = intent.getParcelableExtra("artist");
        }
    }

    /**
     * The toolbar's up button collapses an expanded header; otherwise it acts like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(expanded){
                    collapseHeader();
                } else {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unsubscribes first so bus events stop reaching the list during teardown. It then clears the
     * presenter and walks the view tree from the root to detach drawable callbacks and remove
     * child views.
     */
    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
        presenter.clear();
        releaseViews(detailActivity);
    }

    /**
     * The down arrow toggles the header. Play-all collects every album's songs from the outer
     * adapter into a new PlayerQueue and sends it on the bus as a PlaylistEvent.
     */
    @OnClick({R.id.imgDownArrow, R.id.playAllLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgDownArrow:
                if (!expanded) {
                    expandHeader();
                } else {
                    collapseHeader();
                }
                break;
            case R.id.playAllLayout:
                // Nothing is played until showAlbums has run, since adapter is null until then.
                if (adapter == null) {
                    break;
                }
                PlayerQueue playerQueue=new PlayerQueue();
                playerQueue.setSongs(((ArtistDetailOuterAdapter) adapter).getAllSongs());
                eventBus.send(new PlaylistEvent(playerQueue,false));
                break;
        }
    }


    /**
     * Reverses expandHeader over 600 ms. It removes the close icon, turns nested scrolling back on
     * and shrinks the app bar to savedAppBarHeight with dragging allowed again. It also moves the
     * bio top margin from 52 to 120 dp and its bottom padding from 32 to 0 dp, reloads the bio,
     * switches to the closed gradient and the down-arrow icon, and resets expanded.
     */
    public void collapseHeader() {
        if(getSupportActionBar() != null) {
            // Passing null restores the theme's default up indicator in place of the close icon
            // that expandHeader set.
            getSupportActionBar().setHomeAsUpIndicator((Drawable) null);
        }
        nestedScroll.setNestedScrollingEnabled(true);

        // The 280dp height is only a starting value; the height animator overwrites it on every
        // frame.
        appBarLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                (int) FormatUtils.dpToPx(280));
        // Animates from the current expanded height back to the height recorded in expandHeader,
        // for example from 1600 px down to 840 px.
        ValueAnimator appBarHeightAnimator = ValueAnimator.ofInt(appBarLayout.getHeight(), savedAppBarHeight);
        appBarHeightAnimator.setTarget(appBarLayout);
        appBarHeightAnimator.setDuration(600).start();
        appBarHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame attaches a fresh Behavior whose DragCallback allows dragging,
                // replacing the no-drag behavior used while the header was expanded.
                AppBarLayout.Behavior appBarLayoutBehavior = new AppBarLayout.Behavior();
                appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
                appBarLayoutParams.setBehavior(appBarLayoutBehavior);
                appBarLayoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                appBarLayout.setLayoutParams(appBarLayoutParams);
            }
        });


        bioScrollLayoutParams = new FrameLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);

        ValueAnimator bioMarginAnimator = ValueAnimator.ofInt(52, 120);
        bioMarginAnimator.setDuration(600).start();
        bioMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                bioScrollLayoutParams.setMargins(0, DisplayUtils.dpToPixels(ArtistDetailActivity.this, (Integer) valueAnimator.getAnimatedValue()), 0, 0);
                bioScroll.setLayoutParams(bioScrollLayoutParams);
            }
        });


        ValueAnimator bioPaddingAnimator = ValueAnimator.ofInt(32, 0);
        bioPaddingAnimator.setDuration(600).start();
        bioPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                artistBioText.setPadding(0, 0, 0, DisplayUtils.dpToPixels(ArtistDetailActivity.this, (Integer) valueAnimator.getAnimatedValue()));
            }
        });
        // Loads the bio through loadArtistBio, whereas expanding uses refreshArtistBio.
        presenter.loadArtistBio(artist);

        gradientView.setBackground(ContextCompat.getDrawable(ArtistDetailActivity.this, R.drawable.gradient_artist_closed));
        imgDownArrow.setImageDrawable(ContextCompat.getDrawable(ArtistDetailActivity.this, R.drawable.ic_keyboard_arrow_down_black_24dp));
        expanded = false;
    }

    /**
     * Over 600 ms, grows the app bar to fill the root layout minus the bottom border. It shows a
     * close icon as the up indicator and disables nested scrolling and header dragging, so the
     * expanded header cannot be dragged or scrolled away. It moves the bio top margin from 120 to
     * 52 dp and the bottom padding from 0 to 32 dp, then requests a refreshed bio and sets the
     * open gradient and the up-arrow icon.
     */
    public void expandHeader() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(ArtistDetailActivity.this, R.drawable.ic_close_black_24dp));
        }
        nestedScroll.setNestedScrollingEnabled(false);

        // The target height is the root height minus the bottom border height; for example, an
        // 1800 px root with a 200 px border gives 1600 px.
        appBarLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                detailActivity.getHeight() - bottomBorder.getHeight());
        AppBarLayout.Behavior appBarLayoutBehavior = new AppBarLayout.Behavior();
        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        appBarLayoutParams.setBehavior(appBarLayoutBehavior);

        // Recorded before the height animator changes the bar, so collapseHeader has the height
        // from before expansion to return to.
        savedAppBarHeight = appBarLayout.getHeight();

        bioScrollLayoutParams = new FrameLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);

        ValueAnimator bioMarginAnimator = ValueAnimator.ofInt(120, 52);
        bioMarginAnimator.setDuration(600).start();
        bioMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                bioScrollLayoutParams.setMargins(0, DisplayUtils.dpToPixels(ArtistDetailActivity.this, (Integer) valueAnimator.getAnimatedValue()), 0, 0);
                bioScroll.setLayoutParams(bioScrollLayoutParams);
            }
        });

        ValueAnimator bioPaddingAnimator = ValueAnimator.ofInt(0, 32);
        bioPaddingAnimator.setDuration(600).start();
        bioPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                artistBioText.setPadding(0, 0, 0, DisplayUtils.dpToPixels(ArtistDetailActivity.this, (Integer) valueAnimator.getAnimatedValue()));
            }
        });

        // Uses the same target as appBarLayoutParams above; each frame writes the animated value
        // into those params and applies them again.
        ValueAnimator appBarHeightAnimator = ValueAnimator.ofInt(appBarLayout.getHeight(), detailActivity.getHeight() - bottomBorder.getHeight());
        appBarHeightAnimator.setTarget(appBarLayout);
        appBarHeightAnimator.setDuration(600).start();
        appBarHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AppBarLayout.Behavior appBarLayoutBehavior = new AppBarLayout.Behavior();
                appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });

                appBarLayoutParams.setBehavior(appBarLayoutBehavior);
                appBarLayoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                appBarLayout.setLayoutParams(appBarLayoutParams);
            }
        });

        gradientView.setBackground(ContextCompat.getDrawable(ArtistDetailActivity.this, R.drawable.gradient_artist_open));
        presenter.refreshArtistBio(artist);
        imgDownArrow.setImageDrawable(ContextCompat.getDrawable(ArtistDetailActivity.this, R.drawable.ic_keyboard_arrow_up_black_24dp));
        // Stops the app bar from taking clicks while the header is expanded.
        appBarLayout.setClickable(false);
        expanded = true;
    }

    /**
     * Builds the outer adapter from the presenter's albums, which also enables play-all. Nested
     * scrolling is turned off for the list, and the layout manager is applied again before the
     * adapter is attached.
     */
    @Override
    public void showAlbums(List<PlaylistSongs> albums) {
        adapter = new ArtistDetailOuterAdapter(albums, this, eventBus, this,  imageLoader);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // Detaches drawable callbacks and removes all child views recursively
    private void releaseViews(View view) {
        Drawable background = view.getBackground();

        if (background != null) {
            background.setCallback(null);
        }

        // Children are released before removeAllViews runs; removing them first would leave
        // getChildCount at 0 and skip the recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * With the header expanded, back only collapses it; the next back press leaves the screen as
     * usual.
     */
    @Override
    public void onBackPressed() {
        if (expanded) {
            collapseHeader();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Scrolls the outer list so that the item at index sits at the very top, with offset 0.
     */
    @Override
    public void onItemClick(int index) {
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
    }

    /**
     * Makes the name and bio labels visible and fills in the bio text.
     */
    @Override
    public void showBio(String text) {
        artistText.setVisibility(View.VISIBLE);
        artistBioText.setVisibility(View.VISIBLE);
        artistBioText.setText(text);
    }
}
