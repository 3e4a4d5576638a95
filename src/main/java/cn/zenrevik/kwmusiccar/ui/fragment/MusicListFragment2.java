/*
 * Shows one music list in a RecyclerView and keeps it current. initViews reads the list type from
 * the arguments, either under "key_musiclist_type" or, when opened as a page, under "type" and
 * "index". loadMusicList then picks the MusicList for that type from the list manager or the local
 * scanner, and updateView hands it to MusicAdapter2 and shows or hides the play-all bar, the batch
 * bar and the empty state. Listeners registered in onFirstShow and removed in onDestroy redraw the
 * rows on play and download events, and reload on matching list updates and successful syncs. A
 * tap plays the list from that row; a long press deletes the song or opens an action menu.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.download.model.MusicDownloadItem;
import app.listener.MusicListener;
import app.listener.PlayListener;
import app.listener.ToggleListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyPlayerListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;
import app.message.MessageManager;
import event.EventType;
import statistics.StatisticsHelper;

/**
 * Implements LoadStateView.RetryListener so that it can be passed as the listener to the
 * LoadStateView built in initViews.
 */
public class MusicListFragment2 extends DialogBaseFragment implements LoadStateView.RetryListener {

	private RecyclerView recyclerView;
	/**
	 * Null until initViews runs. The observers and updateView check it before touching rows.
	 */
	private MusicAdapter2 adapter;
	private CommonRefreshLayout refreshLayout;
	private CommonScrollBar scrollBar;
	private View playAllLayout;
	private View batchLayout;
	private TextView playStateText;
	private TextView operationText;
	private TextView operationIcon;

	/**
	 * The list found by the last loadMusicList call, or null when none was found. Tap, play-all
	 * and delete all read their songs from it.
	 */
	private MusicList musicList;
	/**
	 * Stays -1 when the arguments carry no type. In that case loadMusicList matches no case and
	 * musicUpdateListener ignores every update.
	 */
	private int musicListType = -1;
	/**
	 * The list's position among the lists of its type (13, 18, 19), read from "index".
	 */
	private int listIndex = -1;
	protected LoadStateView stateView = null;

	/**
	 * Each playback callback overridden here only redraws every row, so the rows follow the
	 * player's state without reloading the list.
	 */
	private PlayListener playObserver = new EmptyPlayerListener() {
		@Override
		public void onPaused() {
			// Every method in this class opens with the same guard. When the tested bit of
			// SwordSwitches.switches1 is set and SwordProxy reports the call as supported, the
			// method returns at once and the rest of the body is skipped.
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[305] >> 2 & 1) > 0
					&& SwordProxy.proxyOneArg(null, this, 2443).isSupported) {
				return;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onContinued() {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[306] >> 3 & 1) > 0
					&& SwordProxy.proxyOneArg(null, this, 2452).isSupported) {
				return;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPlayError(PlayDelegate.ErrorCode errorCode) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[307] >> 5 & 1) > 0
					&& SwordProxy.proxyOneArg(errorCode, this, 2462).isSupported) {
				return;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

        @Override
        public void onPlayMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[304] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2433).isSupported) {
                return;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPrevMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[304] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 2438).isSupported) {
                return;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

	/**
	 * Every download callback is logged, but only an item reaching DownloadState.Finished redraws
	 * the rows.
	 */
	private MusicListener downloadObserver = new DownloadListenerAdapter() {
		@Override
		public void onItemSelected(MusicDownloadItem item) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[301] >> 1 & 1) > 0
					&& SwordProxy.proxyOneArg(item, this, 2410).isSupported) {
				return;
			}
			Log.e("IDownloadMgrObserver", item.music.name + " " + item.state);
			if (item.state == DownloadState.Finished && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Reloads only when the updated list is the one this type shows. For types 12, 15 and 1, an
	 * update to "我喜欢听" redraws the rows without reloading. Types 13, 18 and 19 match no case and
	 * ignore list updates.
	 */
	private EmptyMusicListListener musicUpdateListener = new EmptyMusicListListener() {
		@Override
		public void onListLoaded(String listName, List<Music> removedMusics, List<Music> insertedMusics) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[302] >> 5 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{listName, removedMusics, insertedMusics}, this, 2422).isSupported) {
				return;
			}
			LogManager.debug("updateMusic", "listName:" + listName);
			switch (musicListType) {
				case 16:
					if (listName.equals("我喜欢听")) {
						loadMusicList(true);
					}
					break;
				case 12:
					if (listName.equals("download.finish")) {
						loadMusicList(true);
					} else if (listName.equals("我喜欢听")) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 20:
					if (listName.equals("黑胶最近播放")) {
						loadMusicList(true);
					}
					break;
				case 21:
					if (listName.equals("51最近播放")) {
						loadMusicList(true);
					}
					break;
				case 15:
					if (listName.equals("local.all")) {
						loadMusicList(true);
					} else if (listName.equals("我喜欢听")) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					if (listName.equals("最近播放")) {
						loadMusicList(true);
					} else if (listName.equals("我喜欢听")) {
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	/**
	 * Reacts to reload events.
	 */
	private ToggleListener reloadListener = new ToggleListener() {
		@Override
		public void onToggle(boolean synced) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[300] >> 1 & 1) > 0
					&& SwordProxy.proxyOneArg(synced, this, 2402).isSupported) {
				return;
			}
			// A failed sync does nothing; only a successful one reloads the list.
			if (synced) {
				loadMusicList(true);
			}
		}

		@Override
		public void onReset() {

		}
	};

	/**
	 * Sets the content layout up front, so the view handed to onViewCreated is the one initViews
	 * searches for its ids.
	 */
	public MusicListFragment2() {
		setContentLayoutRes(R.layout.fragment_music_result);
	}

	/**
	 * Must run after initViews has found refreshLayout and scrollBar, which it does by calling
	 * this after the lookups.
	 */
	private void bindScrollBar() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[320] >> 6 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 2567).isSupported) {
			return;
		}
		refreshLayout.setScrollBar(scrollBar);
	}

	private void initViews(View contentView) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[317] >> 5 & 1) > 0
				&& SwordProxy.proxyOneArg(contentView, this, 2542).isSupported) {
			return;
		}
		// The arguments must be present, since they are read without a null check.
		// "key_musiclist_type" wins: a bundle with both keys takes the type from it, leaves
		// listIndex at -1 and sets no title.
		if (getArguments().containsKey("key_musiclist_type")) {
			musicListType = getArguments().getInt("key_musiclist_type");
		} else if (isPage()) {
			// Opened as a page (LocalFragmentDirections.toList): the type and the list's index
			// under "type" and "index", its title over the list.
			musicListType = getArguments().getInt("type");
			listIndex = getArguments().getInt("index");
			((TextView) contentView.findViewById(R.id.text_title)).setText(getArguments().getString("title"));
		}
		playStateText = (TextView) contentView.findViewById(R.id.text_play_state);
		operationText = (TextView) contentView.findViewById(R.id.text_operation);
		operationIcon = (TextView) contentView.findViewById(R.id.iv_operation);
		stateView = new LoadStateView(contentView, this);
		refreshLayout = (CommonRefreshLayout) contentView.findViewById(R.id.refreshLayout);
		scrollBar = (CommonScrollBar) contentView.findViewById(R.id.scrollBar);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
		// A grid with a span count of 1 lays the rows out as a single vertical column.
		final GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 1, LinearLayoutManager.VERTICAL, false);
		// getDimension returns pixels as a float, and the cast drops the fraction; for example,
		// 1.5 becomes 1.
		int dimension = (int) getResources().getDimension(R.dimen.x1);
		//分割线
		DividerDecoration dividerItemDecoration = new DividerDecoration(1, dimension);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(dividerItemDecoration);
        // Each new scroll state goes to itemSelectedListener when one is set, and is also reported
        // to StatisticsHelper under "MUSICLIST".
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[301] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2414).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
                StatisticsHelper.INSTANCE.reportScrollState(2, "MUSICLIST", newState);
            }
        });
        adapter = new MusicAdapter2(this);
        // A long press goes to confirmDeleteMusic, whose result depends on the delete mode set in
        // the switch below.
        adapter.setOnItemLongClickListener(music -> confirmDeleteMusic(music));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener((item, position) -> playMusicAt(item, position));
		bindScrollBar();
		playAllLayout = contentView.findViewById(R.id.ll_play);
		playAllLayout.setOnClickListener((view) -> onPlayAllClick(view));
		batchLayout = contentView.findViewById(R.id.ll_batch);
		batchLayout.setOnClickListener((view) -> onBatchClick(view));
		// Batch and delete options depend on the kind of list shown
		switch (this.musicListType) {
            // Types 15 and 12 turn delete mode on, so a long press asks to delete the song. Types
            // 16, 1, 20 and 21 keep the batch bar but open the action menu. Every other type hides
            // the batch bar.
            case 15:
            case 12:
                this.adapter.setDeleteMode(true);
                this.batchLayout.setVisibility(View.VISIBLE);
                break;
            case 16:
            case 1:
                this.adapter.setDeleteMode(false);
                this.batchLayout.setVisibility(View.VISIBLE);
                break;
            case 21:
            case 20:
                this.adapter.setDeleteMode(false);
                this.batchLayout.setVisibility(View.VISIBLE);
                break;
            default:
                this.adapter.setDeleteMode(false);
                this.batchLayout.setVisibility(View.GONE);
                break;
        }
        // The first load must follow adapter creation and the bar lookups, because updateView
        // returns early while adapter is null and sets the visibility of both bars.
        loadMusicList(true);
		((ImageView) contentView.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
		// Applies the current skin colours once at setup; later changes arrive through
		// onSkinChanged.
		onSkinChanged(SkinManager.getInstance().isDarkMode());
	}

	/**
	 * Takes one of two paths, depending on whether the adapter is in delete mode.
	 */
	private void confirmDeleteMusic(Music music) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[334] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(music, this, 2673).isSupported) {
			return;
		}
		boolean editMode = adapter.getDeleteMode();
		if (editMode) {
			DialogUtils.showConfirmDialog(MainActivity.getActiveActivity(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[302] >> 6 & 1) > 0
							&& SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, i}, this, 2423).isSupported) {
						return;
					}
					dialogInterface.dismiss();
					// -1 is DialogInterface.BUTTON_POSITIVE. Any other button only dismisses the
					// dialog.
					if (i != -1) {
						return;
					}
					// A song whose id is 0 or below is removed from "list.temporary". Any positive
					// id is removed from the list named by musicList.getDescription().
					if (music.id <= 0) {
						ServiceLocator.getListMgr().removeMusic("list.temporary", music);
					} else {
						ServiceLocator.getListMgr().removeMusic(musicList.getDescription(), music);
					}
					// After either removal, the scanner is also asked to delete the song, with the
					// current list and ListType.LIST_LOCAL_ALL.
					LocalMusicScanner.getInstance().deleteMusic(musicList, music, ListType.LIST_LOCAL_ALL);
				}
			});
		} else {
			MusicActionHelper.showActionMenu(MainActivity.getActiveActivity(), music);
		}
	}

	/**
	 * Replaces the play queue with the whole current list and starts at the tapped position.
	 * updateView fills the rows from musicList.toList(), so the position counts in that order.
	 */
	private void playMusicAt(BaseListAdapter adapter, int position) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[332] >> 3 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2660).isSupported) {
			return;
		}
		AudioPlayController.getInstance().replaceAndPlay(musicList.toList(), position);
	}

	private void onPlayAllClick(View view) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[331] >> 6 & 1) > 0
				&& SwordProxy.proxyOneArg(view, this, 2655).isSupported) {
			return;
		}
		// Same as a tap, but playback always starts from the first song.
		AudioPlayController.getInstance().replaceAndPlay(musicList.toList(), 0);
	}

	private void onBatchClick(View view) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[331] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(view, this, 2649).isSupported) {
			return;
		}
		// Opens the batch operation screen, passing the current list type.
		NavControllerUtils.navigateWithFragment(this, LocalMusicListFragmentDirections.actionLocalMusicListFragmentToBatchOperationFragment(musicListType, -1));
	}

    /**
     * Finds the list for musicListType, tags a non-empty list with this page's source type, then
     * shows it through updateView. Type 15 while scanning is the exception: it shows loading and
     * keeps the previous musicList.
     */
    private void loadMusicList(boolean refresh) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[321] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(refresh, this, 2573).isSupported) {
			return;
		}
		switch (musicListType) {
			case 16:
				musicList = ServiceLocator.getListMgr().findList("我喜欢听");
				// Only type 16 reports its size to itemChangedListener, and only when the list is
				// non-empty.
				if (musicList != null && !musicList.isEmpty()) {
					if (this.itemChangedListener != null) {
						itemChangedListener.onItemChanged(this.musicList.size());
					}

					MusicActionHelper.applySourceType(musicList, getPageSourceType(), false);
				}
				updateView();
				break;
			case 12:
				musicList = ServiceLocator.getListMgr().findList("download.finish");
				if (musicList != null && !musicList.isEmpty()) {
					// The third argument is true only for the download (12) and local (15) lists;
					// every other type passes false.
					MusicActionHelper.applySourceType(musicList, getPageSourceType(), true);
				}
				updateView();
				break;
			case 20:
				musicList = ServiceLocator.getListMgr().findList("黑胶最近播放");
				if (musicList != null && musicList.size() > 0) {
					MusicActionHelper.applySourceType(musicList, getPageSourceType(), false);
				}
				updateView();
				break;
			case 21:
				musicList = ServiceLocator.getListMgr().findList("51最近播放");
				if (musicList != null && musicList.size() > 0) {
					MusicActionHelper.applySourceType(musicList, getPageSourceType(), false);
				}
				updateView();
				break;
			case 15:
				// While a scan runs, no list is read. musicUpdateListener reloads this type when
				// "local.all" is updated.
				if (LocalMusicScanner.getInstance().isScanning()) {
					stateView.showLoading();
				} else {
					musicList = ServiceLocator.getListMgr().findList("local.all");
					if (musicList != null && !musicList.isEmpty()) {
						MusicActionHelper.applySourceType(musicList, getPageSourceType(), true);
					}
					// Here updateView is posted through MessageManager instead of called directly,
					// so the rows change when the posted task runs.
					MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
						@Override
						public void handle() {
							byte[] switches1 = SwordSwitches.switches1;
							if (switches1 != null && (switches1[301] >> 7 & 1) > 0
									&& SwordProxy.proxyOneArg(null, this, 2416).isSupported) {
								return;
							}
							updateView();
						}
					});
				}
				break;
			case 1:
				musicList = ServiceLocator.getListMgr().findList("最近播放");
				if (musicList != null && musicList.size() > 0) {
					MusicActionHelper.applySourceType(musicList, getPageSourceType(), false);
				}
				updateView();
				break;
			case 13:
			case 18:
			case 19:
				// A user list, a folder or a local artist, by its index among the lists of its
				// type, as BatchOperationFragment finds them; an index out of range shows empty.
				List<? extends MusicList> lists = musicListType == 13
						? new ArrayList<>(ServiceLocator.getListMgr().getListsByType(ListType.LIST_USER_CREATE))
						: musicListType == 18 ? LocalMusicScanner.getInstance().getPathLists()
						: LocalMusicScanner.getInstance().getArtistLists();
				// An index outside the range gives null and so the empty state. For example, index
				// 2 with two lists, or -1 when not opened as a page.
				musicList = lists != null && listIndex >= 0 && listIndex < lists.size() ? lists.get(listIndex) : null;
				if (musicList != null && musicList.size() > 0) {
					MusicActionHelper.applySourceType(musicList, getPageSourceType(), false);
				}
				updateView();
				break;
        }
    }

	/**
	 * Returns early while adapter is null. This is why initViews loads only after building the
	 * adapter.
	 */
	private void updateView() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[327] >> 3 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 2620).isSupported) {
			return;
		}

		if (adapter == null) {
			return;
		}

		// A missing list and an empty list end the same way: both bars hidden and the empty state
		// shown. The adapter is filled only when a list exists.
		if (musicList != null) {
			adapter.setMusicList(musicList.toList());
			if (musicList.size() > 0) {
				stateView.hideState();
				playAllLayout.setVisibility(View.VISIBLE);
				// Only the types that support batch operations bring the batch bar back. For other
				// types, a bar hidden by an earlier empty list stays hidden.
				switch (musicListType) {
					case 15:
					case 12:
					case 16:
					case 1:
					case 21:
					case 20:
						batchLayout.setVisibility(View.VISIBLE);
						break;
				}

			} else {
				playAllLayout.setVisibility(View.GONE);
				batchLayout.setVisibility(View.GONE);
				stateView.showEmpty();
			}
		} else {
			playAllLayout.setVisibility(View.GONE);
			batchLayout.setVisibility(View.GONE);
			stateView.showEmpty();
		}
	}

	/**
	 * Sets up the title bar only when the fragment is opened as a page.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[316] >> 1 & 1) > 0
				&& SwordProxy.proxyOneArg(savedInstanceState, this, 2530).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		// Opened as a page by (type, index), it has the title bar of the pages (back, search,
		// relax, home; BaseFragment binds them).
		if (isPage()) {
			setTopLayoutRes(R.layout.fragment_title);
		}
	}

	/**
	 * Whether the fragment is a page of its own (LocalFragmentDirections.toList), not a tab.
	 */
	private boolean isPage() {
		// Any arguments containing "index" count as a page, even if they also hold
		// "key_musiclist_type".
		return getArguments() != null && getArguments().containsKey("index");
	}

	/**
	 * Removes the four listeners that onFirstShow registered, using the same event types.
	 */
	@Override
	public void onDestroy() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[316] >> 7 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 2536).isSupported) {
			return;
		}
		super.onDestroy();
		MessageManager.getInstance().unregister(EventType.PLAY, playObserver);
		MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
		MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicUpdateListener);
		MessageManager.getInstance().unregister(EventType.RELOAD, reloadListener);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[324] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2600).isSupported) {
			return;
		}
		super.onViewCreated(view, savedInstanceState);
		// Runs initViews after the base class has handled the view, so all lookups search the
		// finished layout.
		initViews(view);
	}

	@Override
	public void onSkinChanged(boolean night) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[329] >> 2 & 1) > 0
				&& SwordProxy.proxyOneArg(night, this, 2635).isSupported) {
			return;
		}
		super.onSkinChanged(night);
		// Dark mode paints the three operation texts with deep_text_c1; light mode uses
		// shallow_text_c1.
		if (night) {
			ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText, operationText, operationIcon);
		} else {
			ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText, operationText, operationIcon);
		}
		// Opened as a page of its own, it paints its background as the other pages do.
		if (isPage()) {
			ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(night ? R.color.deep_background
					: R.color.main_background_color), getRootView());
		}

		if (stateView != null) {
			stateView.refreshTextColor();
		}
		if (adapter != null) {
			// Redraws the rows so that they pick up the new skin colours.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
    public void onFirstShow(Bundle bundle) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[326] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(bundle, this, 2609).isSupported) {
			return;
		}
		super.onFirstShow(bundle);
		// The listeners are registered on the first show, not at creation, so events before then
		// are not received. Each listener is registered under the same event type that onDestroy
		// uses to remove it.
		MessageManager.getInstance().register(EventType.PLAY, playObserver);
		MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
		MessageManager.getInstance().register(EventType.MUSIC_LIST, musicUpdateListener);
		MessageManager.getInstance().register(EventType.RELOAD, reloadListener);
	}

	@Override
	public void onRetry() {

	}
}
