/*
 * Decides, each time a track is about to play, be prefetched or be downloaded, whether the
 * caller's PlayStateListener gets onStart or onError with a PlayDelegate.ErrorCode. The entry
 * methods build a MusicChargeChecker whose callback first clamps the requested quality to the
 * track's available resources with dealWithMusicQualityDown. It then hands off to
 * dealWithChargeType when the check reports a legal charge, or to dealWithChargeResult, which
 * routes by the request's entrance. The play check keeps its checker in the shared sCurrentCharge
 * field and cancels the previous one first. The paid trial path in tryDoKouDian and doKouDian
 * reads the point balance stored earlier through setPointBalance.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.FileHeaderChecker;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.userinfo.PartnerTypeManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.utils.CopyRightUtils;
import cn.zenrevik.unkeep.base.utils.OverseaCopyrightUtils;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import cn.zenrevik.unkeep.mod.userinfo.VipManagerHolder;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import app.core.ServiceLocator;
import app.model.ListenInfo;
import app.log.LogUtils;
import app.playback.listener.PlayStateListener;

import java.util.List;

/**
 * 在线歌曲开始播放的时候的收费处理
 */
public class MusicChargeManager {
	/**
	 * The product id of the super VIP offer: the first item of the play-super configuration.
	 */
	private static int superVipProductId;

	/**
	 * Overwrites the shared static value for all callers, so the latest call wins.
	 */
	public static void setSuperVipProductId(int productId) {
		superVipProductId = productId;
	}

	/**
	 * Checker of the most recent checkMusicBeforePlay call; cancel is called on the previous one
	 * before it is replaced.
	 */
	private static ChargeChecker sCurrentCharge;
	/**
	 * Balance given to setPointBalance and 0 until then; doKouDian subtracts the listened count
	 * from it to work out the remaining points it saves to settings.
	 */
	private static int pointBalance;

	/**
	 * 歌曲收费处理
	 */
	public static void chargeForPlay(Music music, boolean isDownload, int quality, PlayStateListener playListener) {
		//无版权
		if (music.isNoCopyright()) {
			if (playListener != null) {
				playListener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
			}
			return;
		}
		// The track's own quality is converted for the checker, while the int quality argument is
		// passed through unchanged.
		DownloadProxy.Quality musicQuality = MusicQualityUtil.toDownloadQuality(music.quality);
		MusicChargeChecker musicChargeChecker = new MusicChargeChecker(new ChargeCallback() {
			@Override
			public void onChargeStart(ChargeRequest chargeRequest, MusicChargeTask task) {

			}

			@Override
			public void onTsChargeStart(ChargeRequest request, MusicAuthTask task) {
			}

			@Override
			public void onChargeSuccess(ChargeRequest request, List<VipUserInfo> vipUserInfos, boolean vip) {
				// In the VIP branch the VIP list is stored first, and only a DownloadChargeRequest
				// carrying at least one track goes on to chargeOrFetch; any other request returns
				// here without calling the listener.
				if (vip) {
					VipManagerHolder.getVipManager().setVipInfoList(vipUserInfos);
					if (request != null && request.getMusics() != null && request instanceof DownloadChargeRequest) {

						DownloadChargeRequest musicRequest = (DownloadChargeRequest) request;

						if (request.getMusics().size() > 0) {
							// The first track's quality is clamped to its resources and written
							// back to music.quality, so handleAuthorization later sees the fitted
							// value.
							Music music = musicRequest.getMusics().get(0);
							DownloadProxy.Quality quality = dealWithMusicQualityDown(music, MusicQualityUtil.toDownloadQuality(music.quality));
							music.quality = MusicQualityUtil.toMusicQuality(quality);
							chargeOrFetch(music, musicRequest.needConfirm, musicRequest.limit, request, playListener);
						}
					}
					return;
				} else {
					// The non-VIP branch takes the request as a DownloadChargeRequest and uses its
					// first track, fitting that track's quality the same way as the VIP branch.
					DownloadChargeRequest musicRequest = (DownloadChargeRequest) request;
					Music music = musicRequest.getMusics().get(0);
					DownloadProxy.Quality quality = MusicQualityUtil.toDownloadQuality(music.quality);
					DownloadProxy.Quality musicQuality1 = dealWithMusicQualityDown(music, quality);
					music.quality = MusicQualityUtil.toMusicQuality(musicQuality1);
					// The fitted quality is converted back to a download quality, so
					// dealWithChargeResult receives the same clamped level that was stored on the
					// track.
					dealWithChargeResult(MusicQualityUtil.toDownloadQuality(music.quality), request, playListener, true);
				}
			}

			@Override
			public void onChargeFail(ChargeRequest request,
									 PlayDelegate.ErrorCode errorCode) {
				LogFacade.info("musicCharge", "charge faild");
				// Failures are logged and then passed straight on with the checker's error code.
				if (playListener != null) {
					playListener.onError(errorCode);
				}
			}
		});
		// When checkBeforeDownload returns true, chargeOrFetch runs at once with a null request,
		// which handleAuthorization receives as a null DownloadChargeRequest.
		if (musicChargeChecker.checkBeforeDownload(music, isDownload, quality, musicQuality)) {
			chargeOrFetch(music, isDownload, quality, null, playListener);
		}
	}

	/**
	 * 检查试听并且进行收费处理
	 */
	public static void checkMusicBeforePlay(List<Music> musics, int index, PlayStateListener listener) {
		LogFacade.logInfo("MusicChargeManager", "checkMusicBeforePlay: " + LogUtils.listToString(musics) + " pos: " + index);
		// Starts from the global download quality; a track whose own setting is not AUTO is then
		// limited by getLimitedQuality for that track.
		DownloadProxy.Quality quality = MusicQualityUtil.getDownloadQuality();
		if (index < musics.size() && musics.get(index) != null) {
			Music music = musics.get(index);
			if (music.getQualitySetting() != MusicQuality.AUTO) {
				MusicQuality limitQuality = MusicQualityUtil.getLimitedQuality(MusicQualityUtil.toMusicQuality(quality), music);
				quality = MusicQualityUtil.toDownloadQuality(limitQuality);
			}
		}
		//如果有临时音质 则使用临时音质
		boolean tempQualityEnabled = ServiceLocator.getSettingModule().isTemporaryListenQuality();
		// The temporary listen quality is applied after the per-track limit, so when enabled it
		// always forces Q_HIGH.
		if (tempQualityEnabled) {
			quality = DownloadProxy.Quality.Q_HIGH;
			LogManager.info("checkMusicBeforePlay", "使用临时quality  = " + quality);
		}
		LogManager.info("checkMusicBeforePlay", " quality = " + quality);
		// Cancelling before replacing leaves only one play check in sCurrentCharge; the new
		// checker is assigned even when the index turns out to be invalid below.
		if (sCurrentCharge != null) {
			sCurrentCharge.cancel();
		}

		sCurrentCharge = new MusicChargeChecker(
				new ChargeCallback() {
					@Override
					public void onChargeStart(ChargeRequest chargeRequest, MusicChargeTask task) {
						LogFacade.logInfo("MusicChargeManager", "music onMusicChargeStart");
					}

					@Override
					public void onTsChargeStart(ChargeRequest request, MusicAuthTask task) {
						LogFacade.logInfo("MusicChargeManager", "Ts onMusicChargeStart");
					}

					@Override
					public void onChargeSuccess(
							ChargeRequest request, List<VipUserInfo> vipUserInfos, boolean isLegalCharged) {
						LogFacade.logInfo("MusicChargeManager", "onMusicChargeSuccess");

						// Free requests start immediately, skipping quality fitting and the auth
						// lookup.
						if (request.isFree()) {
							if (listener != null) {
								listener.onStart();
							}
							return;
						}

						//否则，处理播放
						List<Music> musics = request.getMusics();
						if (musics != null && musics.size() != 0) {

							Music music = musics.get(0);
							// The request's quality is clamped to what the track offers before the
							// auth result for that quality is looked up.
							DownloadProxy.Quality musicQuality = request.getQuality();
							musicQuality = dealWithMusicQualityDown(music, musicQuality);
							LogFacade.logInfo("MusicChargeManager", "onMusicChargeSuccess quality " + musicQuality);

							// With a legal charge the play result for the fitted quality goes to
							// dealWithChargeType as a listen (isDown false); otherwise the
							// request's entrance decides the handling.
							if (isLegalCharged) {
								MusicAuthResult result = music.authInfo.getPlayResult(musicQuality);
								dealWithChargeType(music, musicQuality, result, listener, false);
							} else {
								dealWithChargeResult(musicQuality, request, listener, false);
							}
						} else {
							// A success callback with no tracks is reported as ERROR_INVALID.
							if (listener != null) {
								listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
							}
							LogFacade.logInfo("MusicChargeManager", "onMusicChargeSuccess musics.size() == 0");
						}
					}

					@Override
					public void onChargeFail(
							ChargeRequest request, PlayDelegate.ErrorCode errorCode) {
						LogFacade.logInfo("MusicChargeManager", "onMusicChargeFail： " + errorCode);
						if (listener != null) {
							listener.onError(errorCode);
						}
					}
				}
		);
		// Bounds are checked only here, after the checker has been built; an empty list or an
		// out-of-range index gives ERROR_INVALID.
		if ((musics.isEmpty() || index < 0 || index >= musics.size())) {
			if (listener != null) {
				listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
			}
			return;
		}
		Music music = musics.get(index);
		String musicName = music.filePath;
		// A local file is considered only when its path exists and the music type is not 1, so
		// type 1 tracks always take the account checks below.
		if (FileUtils.isFileExists(musicName) && music.getMusicType() != 1) {
			// The bitrate recorded by the download cache is preferred; when it is missing or not
			// positive, it is parsed from the file path.
			int fileBitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid);
			if (fileBitrate <= 0) {
				fileBitrate = DownCacheMgr.parseBitrate(music.filePath);
			}
			LogManager.info("MusicChargeManager", "music.filePath exit:" + music.filePath + ",fileBitrate:" + fileBitrate);
			// An unknown bitrate (0 or less) leaves passQuality true. Otherwise, a requested
			// quality whose ordinal is above the file's fails: requested ordinal 3 against a file
			// mapping to ordinal 2 gives false, and the online check is used instead.
			boolean passQuality = true;
			if (fileBitrate > 0) {
				int downQualityBitrate = MusicQualityUtil.toDownloadQuality(MusicQualityUtil.getMusicQuality(fileBitrate)).ordinal();
				if (quality.ordinal() > downQualityBitrate) {
					passQuality = false;
				}
			}
			//无网络或歌曲无rid时，检查本地文件能否直接播放
			if (passQuality && (!NetworkStateUtil.isConnected() || music.rid <= 0)) {
				// The refreshToken result serves as the VIP flag for the local decision.
				boolean isVipUser = UserInfoHelper.refreshToken();
				boolean isKwmFile = FileHeaderChecker.isValid(musicName);
				boolean isPlayFree = music.isPlayFree();
				boolean isNeedCheck1 = music.isSongOrAlbumVip();
				// A check is needed when a non-VIP user has a file whose header is valid and the
				// track is not play-free, or when the track is song or album VIP.
				boolean isNeedCheck = !isVipUser && isKwmFile && !isPlayFree;
				LogManager.info("MusicChargeManager", String.format("musicName:%s UserInfoHelper.isVipUser():%s KwmFileUtils.isKwmPocoFile(filePath):%s music.isPlayFree():%s music.isSongOrAlbumVip():%s",
						music.name, isVipUser, isKwmFile, isPlayFree, isNeedCheck1));
				// With no check needed the file plays: a VIP marks the track charged, and a
				// non-VIP with a nonzero tryFlag gets pendingFree set. These marks and onStart
				// happen only with a listener, but the method returns either way.
				if (!isNeedCheck && !isNeedCheck1) {
					LogManager.info("MusicChargeManager",
							"checkMusicBeforePlay music has filePath" + LogUtils.musicToString(music));
					if (listener != null) {
						if (isVipUser) {
							music.markCharged();
						} else {
							if (music.tryFlag != 0) {
								music.pendingFree = true;
							}
						}
						listener.onStart();
					}
					return;
				} else if (!isPlayFree && !NetworkStateUtil.isConnected()) {
					LogManager.info(
							"MusicChargeManager",
							"checkMusicBeforePlay music has filePath "
									+ LogUtils.musicToString(music)
									+ " network error charge fail");
					if (listener != null) {
						listener.onError(PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE);
					}
					return;
				}
			}
		}
		if (!CopyRightUtils.getInstance().isAllowed()) {
			LogManager.info("MusicChargeManager", "location " + CopyRightUtils.getInstance().getClientArea() + " ip: " + CopyRightUtils.getInstance().getClientIp() + " has no copyright");
			if (listener != null) {
				listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
				return;
			}
		}
		// Type 1 needs a valid account. A true syncUserInfo starts playback; otherwise pay type 0
		// goes to the checker, and any other pay type gets NEED_VIP. Without an account the error
		// is VINYL_NEED_LOGIN.
		if (music.getMusicType() == 1) {//黑胶
			if (UserInfoHelper.isAccountValid()) {
				if (UserInfoHelper.syncUserInfo()) {
					if (listener != null) {
						listener.onStart();
						return;
					}
				} else {
					if (music.getPayType() == 0) {
						sCurrentCharge.checkBeforePlay(musics, index, quality);
						return;
					} else if (listener != null) {
						listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						return;
					}
				}
			} else {
				if (listener != null) {
					listener.onError(PlayDelegate.ErrorCode.VINYL_NEED_LOGIN);
					return;
				}
			}
		}
		// Type 3 follows the same account rule but has no checker path: both the failed sync and
		// the missing account give NEED_VIP.
		if (music.getMusicType() == 3) {
			if (UserInfoHelper.isAccountValid()) {
				if (UserInfoHelper.syncUserInfo()) {
					if (listener != null) {
						listener.onStart();
						return;
					}
				} else {
					if (listener != null) {
						listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						return;
					}
				}
			} else {
				if (listener != null) {
					listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
					return;
				}
			}
		}
		LogManager.info("kwtest", String.format("music charge name =%s , music ext1 =%s , music ext6 =%s ", music.name, music.ext1, music.ext6));
		if (music.isNoCopyright()) {
			LogManager.info("MusicChargeManager",
					"checkMusicBeforePlay music is no copyright " + LogUtils.musicToString(music));
			if (listener != null) {
				listener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
				return;
			}
		}
		// When checkBeforePlay returns true the listener is started here; results the checker
		// reports through its callback are handled by the callback above.
		if (music.rid > 0) {
			if (sCurrentCharge.checkBeforePlay(musics, index, quality) && listener != null) {
				listener.onStart();
			}
		} else {
			// A track without a rid that was not handled by the local file path has nothing to
			// check online, so FILENOTEXIST is reported.
			LogManager.info("MusicChargeManager", "checkMusicBeforePlay music has no filePath" + LogUtils.musicToString(music));
			if (listener != null) {
				listener.onError(PlayDelegate.ErrorCode.FILENOTEXIST);
			}
		}
	}

	/**
	 * 预加载歌曲收费处理
	 */
	public static void checkMusicBeforePrefetch(List<Music> musics, int index, PlayStateListener listener) {
		LogManager.info("MusicChargeManager", "checkMusicBeforePrefetch");
		// Prefetch uses the global quality as it is, without the per-track limit or the temporary
		// override, and it skips the local file, region and music type checks.
		DownloadProxy.Quality quality = MusicQualityUtil.getDownloadQuality();
		// A local checker is used instead of sCurrentCharge, so a prefetch never cancels a running
		// play check.
		MusicChargeChecker musicChargeChecker = new MusicChargeChecker(new ChargeCallback() {
			@Override
			public void onChargeStart(ChargeRequest chargeRequest, MusicChargeTask task) {
				LogFacade.logInfo("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeStart");

			}

			@Override
			public void onTsChargeStart(ChargeRequest request, MusicAuthTask task) {

			}

			@Override
			public void onChargeSuccess(ChargeRequest request,
										List<VipUserInfo> vipUserInfos,
										boolean isLegalCharged) {
				LogFacade.logInfo("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess");
				// Free requests carry no auth info: prefetch at once, as the play check does.
				if (request.isFree()) {
					if (listener != null) {
						listener.onStart();
					}
					return;
				}
				// The quality is clamped to the track's resources here just as in the play check,
				// before the legal charge or entrance handling.
				DownloadProxy.Quality musicQuality = request.getQuality();
				List<Music> musics = request.getMusics();
				if (musics != null && musics.size() != 0) {

					Music music = musics.get(0);
					musicQuality = dealWithMusicQualityDown(music, musicQuality);
					if (isLegalCharged) {
						MusicAuthResult result = music.authInfo.getPlayResult(musicQuality);
						dealWithChargeType(music, musicQuality, result, listener, false);
					} else {
						dealWithChargeResult(musicQuality, request, listener, false);
					}
				} else {
					LogFacade.logInfo("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess musics.size() == 0");
					if (listener != null) {
						listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
					}
				}
			}

			@Override
			public void onChargeFail(ChargeRequest request, PlayDelegate.ErrorCode errorCode) {
				LogFacade.info("checkMusicBeforePrefetch", "charge faild");
				if (listener != null) {
					listener.onError(errorCode);
				}
			}
		});
		// As in the play path, a true return from checkBeforePlay starts the listener directly.
		if (musicChargeChecker.checkBeforePlay(musics, index, quality) && listener != null) {
			listener.onStart();
		}
	}


	private static void handleAuthorization(Music music, DownloadChargeRequest request, PlayStateListener listener) {
		// A rid already recorded as consumed is marked charged and started without any auth
		// lookup; the mark is made only when a listener is present.
		if (ConsumptionQueryUtil.getInstance().isConsumed(music.rid)) {
			if (listener != null) {
				music.markCharged();
				listener.onStart();
			}
			return;
		}

		boolean refreshToken = UserInfoHelper.refreshToken();
		// FLUENT is the fallback when getBestResource fails, for example when it returns null and
		// reading quality throws.
		MusicQuality bestQuality = MusicQuality.FLUENT;
		try {
			bestQuality = music.getBestResource().quality;
		} catch (Exception ignored) {
		}
		MusicAuthInfo musicAuthInfo = music.authInfo;
		if (musicAuthInfo != null) {
			// The low-quality download result is used as a probe. With no result, the decision
			// rests only on the VIP flag and on whether both the requested and the best quality
			// are high.
			MusicAuthResult result = musicAuthInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
			if (result == null) {
				// A non-VIP asking for high quality on a track whose best resource is high gets
				// NEED_VIP. Otherwise the same high-high case is refused only when ExpiryChecker
				// is unsupported and syncUserInfo fails, and every other case starts.
				if (!refreshToken && (music.quality.isHighQuality()) && (bestQuality.isHighQuality())) {
					if (listener != null) {
						listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
					}
				} else {
					if (listener != null) {
						if (music.quality.isHighQuality() && bestQuality.isHighQuality() &&
								!ExpiryChecker.isSupported() && !UserInfoHelper.syncUserInfo()) {
							listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						} else {
							listener.onStart();
						}
					}
				}
				return;
			}
			DownloadProxy.Quality downQuality = MusicQualityUtil.toDownloadQuality(music.quality);
			// With a result present, the charge type decides the outcome as a download (isDown
			// true) at the track's current quality.
			dealWithChargeType(music, downQuality, result, listener, true);
		} else {
			// Without auth info the same VIP and high-quality rule as the null-result case
			// applies.
			if (!refreshToken && (music.quality.isHighQuality()) && (bestQuality.isHighQuality())) {
				if (listener != null) {
					listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
				}
			} else {
				if (listener != null) {
					if (music.quality.isHighQuality() && bestQuality.isHighQuality() &&
							!ExpiryChecker.isSupported() && !UserInfoHelper.syncUserInfo()) {
						listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
					} else {
						listener.onStart();
					}
				}
			}
		}
	}

	private static void dealWithChargeType(Music music, DownloadProxy.Quality quality, MusicAuthResult result, PlayStateListener listener, boolean isDown) {
		// Domestic location is read first because the test-mode branch rejects it outright.
		boolean isAtHome = OverseaCopyrightUtils.isDomesticLocation();
		LogFacade.logInfo("MusicChargeManager", "isAtHome：" + isAtHome + ",quality " + quality);
		// In test mode the outcome depends only on location, the track's location restriction and
		// the partner type. A partner type of -1 is refused, and otherwise the track starts when
		// it is free at the quality (download or listen) or when the partner type is 1.
		if (DeviceUtils.isTestMode()) {
			if (isAtHome) {
				LogFacade.logInfo("MusicChargeManager", "now you are in china");
				listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
				return;
			}
			if (music.isLocationRestricted()) {
				listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
				LogFacade.logInfo("MusicChargeManager", "music has no copyright");
				return;
			} else {
				int partnerType = PartnerTypeManager.getInstance().getPartnerType();
				if (partnerType == -1) {//合作用户无效
					LogFacade.logInfo("MusicChargeManager", "type ：" + partnerType + " user invalid");
					listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
					return;
				} else {
					//免费歌曲
					boolean isFree;
					MusicQuality musicQuality = MusicQualityUtil.toMusicQuality(quality);
					//下载
					if (isDown) {
						isFree = music.isDownloadFree(musicQuality);
						//试听
					} else {
						isFree = music.isListenFree(musicQuality);
					}
					LogFacade.logInfo("MusicChargeManager", "isFree:" + isFree + " " + partnerType);
					if (isFree || partnerType == 1) {
						listener.onStart();
					} else {
						listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
					}
				}
				return;
			}
		} else {
			boolean isVip;
			// VIP means a true syncUserInfo, or failing that a valid refreshToken together with
			// ExpiryChecker support; syncUserInfo is tried first.
			if (UserInfoHelper.syncUserInfo()) {
				isVip = true;
				LogFacade.logInfo("MusicChargeManager", "用户是车载vip: " + result.chargeType);
			} else if (UserInfoHelper.refreshToken() && ExpiryChecker.isSupported()) {
				isVip = true;
				LogFacade.logInfo("MusicChargeManager", "用户是vip并且支持手机vip " + result.chargeType);
			} else {
				isVip = false;
				LogFacade.logInfo("MusicChargeManager", "用户不是vip或者不支持手机vip " + result.chargeType);
			}

			// chargeChecked is set before the early exits, so tracks started through the ext6
			// shortcuts keep it true.
			music.chargeChecked = true;
			// An ext6 track starts without looking at the charge type when it is listen-free at
			// LOSSLESS, or when its signature equals the signed id for its pay type.
			if (music.isListenFree(MusicQuality.LOSSLESS) && music.ext6) {
				if (listener != null) {
					listener.onStart();
				}
				return;
			} else if (music.ext6 && music.getSignature().equals(MusicUtils.getSignedId(music.getPayType()))) {
				if (listener != null) {
					listener.onStart();
				}
				return;
			}

			// tryListening is cleared before the switch, so only a successful doKouDian reply
			// turns it back on.
			music.tryListening = false;
			switch (result.chargeType) {
				case FREE:
					MusicQuality musicQuality = MusicQuality.FLUENT;
					try {
						musicQuality = music.getBestResource().quality;
					} catch (Exception ignored) {
					}
					LogFacade.logInfo("MusicChargeManager", music.name + " " + music.rid + " 的最好音质: " + musicQuality + " 要播放的音质: " + quality);
					// For FREE, a VIP always starts. A non-VIP starts when the requested quality
					// is below PERFECT. At PERFECT or above, a track whose best resource also
					// reaches PERFECT goes to the paid trial or gets NEED_VIP; otherwise it starts
					// with chargeChecked cleared, for a downgraded play.
					if (isVip) {
						listener.onStart();
					} else {
						if (MusicQualityUtil.toMusicQuality(quality).ordinal() < MusicQuality.PERFECT.ordinal()) {
							listener.onStart();
						} else {
							if (musicQuality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
								LogFacade.logInfo("MusicChargeManager", "要播放的最高音质高于收费音质提示付费");
								if (!tryDoKouDian(music, listener, result)) {
									if (listener != null) {
										listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
									}
								}
							} else {
								LogFacade.logInfo("MusicChargeManager", "要播放的最高音质低于收费音质，降级播放");
								music.chargeChecked = false;
								listener.onStart();
							}
						}
					}
					break;
				case VIP:
				case SONG_VIP:
				case ALBUM_VIP:
					// Downloads of VIP-type tracks: priority 201 gives NOT_ENOUGH, priority 0
					// marks the track charged and starts, and any other priority gives NEED_VIP.
					if (isDown) {
						if (result.priority == 201 ||
								result.priority == 0) {
							if (result.priority == 201) {
								if (listener != null) {
									listener.onError(PlayDelegate.ErrorCode.NOT_ENOUGH);
								}
							} else {
								if (listener != null) {
									music.markCharged();
									listener.onStart();
								}
							}
						} else {
							if (listener != null)
								listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						}
					} else {
						// For listening at priority 0, ExpiryChecker support or a true sync marks
						// the track charged; otherwise only a free-trial track plays.
						if (result.priority == 0) {
							if (ExpiryChecker.isSupported() || UserInfoHelper.syncUserInfo()) {
								music.markCharged();
								listener.onStart();
							} else {
								LogFacade.logInfo("MusicChargeManager", "用户是vip但是不是车载vip");
								if (music.isFreeTrial()) {
									listener.onStart();
									return;
								}
								listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
							}
						} else {
							// At any other priority a free-trial track plays with its file path
							// cleared. Otherwise the paid trial is tried, and NEED_VIP is reported
							// only if tryDoKouDian did not take over the reply.
							if (music.isFreeTrial()) {
								music.filePath = "";
								listener.onStart();
							} else {
								if (tryDoKouDian(music, listener, result)) {
									return;
								}
								listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
							}
						}
					}
					break;
				case VIP_BUY:
					// VIP_BUY starts when ExpiryChecker is supported, the sync succeeds, or the
					// pay type bits show the listen quality setting as not charged; the last case
					// is decided by isVipQualityCharged.
					if (ExpiryChecker.isSupported() || UserInfoHelper.syncUserInfo() || !isVipQualityCharged(music, music.getPayType(), MusicQualityUtil.getListenQualitySetting())) {
						music.markCharged();
						listener.onStart();
					} else {
						LogFacade.logInfo("MusicChargeManager", "用户是vip但是不是车载vip");
						// A failed VIP_BUY download always gets NEED_VIP, while listening still
						// allows a free-trial track.
						if (isDown) {
							listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						} else {
							if (music.isFreeTrial()) {
								listener.onStart();
								return;
							}
							listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						}
					}
					break;
				case SONG_BUY:
				case ALBUM_BUY:
					LogManager.info("MusicChargeManager", "已经购买过数字专辑歌曲: " + music.rid + "-" + music.name);
					// Bought songs and albums set boughtFlag even without a listener, but they are
					// marked charged and started only when a listener is present.
					music.boughtFlag = true;
					if (listener != null) {
						music.markCharged();
						listener.onStart();
					}
					break;
				case SONG:
					if (listener != null) {
						//播放只要免费听就可以
						if (!isDown && music.isSingSongFree()) {
							listener.onStart();
						} else {
							listener.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
						}
					}
					break;
				case ALBUM:
					if (listener != null) {
						//播放只要免费听就可以
						if (!isDown && music.isAlbumRequired()) {
							listener.onStart();
						} else {
							listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
						}
					}
					break;
				// Charge types not listed here make no listener call.
				default:
			}
		}
	}

	private static void dealWithChargeResult(DownloadProxy.Quality res, ChargeRequest request, PlayStateListener listener, boolean needConfirm) {
		// A null request or one without tracks returns without calling the listener.
		if (request == null || request.getMusics() == null || request.getMusics().size() <= 0) {
			return;
		}
		// Only the three download entrances and SINGLE_LISTEN are handled; any other entrance
		// produces no callback.
		switch (request.getEntrance()) {
			case MUSIC_AUTO_DOWNLOAD:
			case SINGLE_DOWNLOAD:
			case MUSIC_CLICK_DOWNLOAD:
				dealDownloadResult(res, request, listener);
				break;
			case SINGLE_LISTEN:
				dealTsSingleListen(res, request, listener);
				break;
			default:
				break;
		}

	}


	private static void dealDownloadResult(DownloadProxy.Quality desQuality, ChargeRequest request, PlayStateListener listener) {

		List<Music> musics = request.getMusics();
		Music music = musics.get(0);
		if (music != null) {
			// A track whose auth info says it is not playable is rejected before the null check on
			// the track itself.
			if (music.authInfo != null) {
				if (!music.authInfo.isPlayable()) {
					listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
					return;
				}
			}
		}
		if (music == null) {
			listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
			return;
		}

		// Without auth info a download starts with no charge check.
		if (music.authInfo == null) {
			listener.onStart();
			return;
		}

		// The download result is looked up at request.getQuality(), not at the quality passed in.
		MusicAuthResult result = music.authInfo.getDownloadResult(request.getQuality());
		// FREE and the three bought types start; every VIP, song or album charge type gets
		// NEED_TS_VIP; other types get no callback.
		switch (result.chargeType) {
			case FREE:
				listener.onStart();
				return;
			case SONG: {
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			}
			case ALBUM: {
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			}
			case VIP: {
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			}
			case SONG_VIP: {
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			}
			case ALBUM_VIP: {
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			}
			case VIP_BUY:
			case SONG_BUY:
			case ALBUM_BUY:
				listener.onStart();
				break;
			default:
				break;
		}
	}

	private static void dealTsSingleListen(DownloadProxy.Quality desQuality, ChargeRequest request, PlayStateListener listener) {
		List<Music> musics = request.getMusics();
		request.getExtraMusics();
		Music music = musics.get(0);
		// A null first track returns without calling the listener.
		if (music == null) {
			return;
		}
		// Unlike the download handler, the play result is looked up at the quality passed in.
		MusicAuthResult result = music.authInfo.getPlayResult(desQuality);
		LogManager.info("MusicChargeManager", "dealTsSingleListenSuccess music" + music.name + "  chargeType:" + result.chargeType);
		switch (result.chargeType) {
			case FREE:
				// A FREE result still fails with NEED_TS_VIP when the auth info needs auth;
				// otherwise the track is marked charged and started.
				if (music.authInfo.isNeedAuth()) {
					listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				} else {
					music.markCharged();
					listener.onStart();
					return;
				}
				break;
			case VIP:
				listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
				break;
			// VIP_BUY and SONG_BUY mark the track charged and start; charge types other than these
			// and FREE and VIP produce no callback.
			case VIP_BUY:
			case SONG_BUY:
				music.markCharged();
				listener.onStart();
				break;
			default:
				break;
		}
	}


	/**
	 * Clamps the requested quality into the range of the track's resources and records on the
	 * track how it was limited; both the best and the worst resource must exist, or the input is
	 * returned unchanged.
	 */
	private static DownloadProxy.Quality dealWithMusicQualityDown(Music music, DownloadProxy.Quality musicQuality) {
		LogManager.info("MusicChargeManager", "dealWithMusicQualityDown: quality " + musicQuality + " music: " + music);
		NetResource bestResource = music.getBestResource();
		NetResource worstResource = music.getWorstResource();
		DownloadProxy.Quality fitquality = musicQuality;

		//接口可返回的最高音质和最低音质
		if (bestResource != null && worstResource != null) {
			DownloadProxy.Quality resultQuality = MusicQualityUtil.toDownloadQuality(bestResource.quality);
			DownloadProxy.Quality worstDownQuality = MusicQualityUtil.toDownloadQuality(worstResource.quality);
			//如果设置的音质比最高音质还要高
			if (resultQuality.ordinal() < musicQuality.ordinal()) {
				LogManager.info("MusicChargeManager", "设置的音质比最高音质高:" + musicQuality + " 降级为:" + resultQuality);
				music.setLimitMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
				music.setLimitQuality(bestResource.quality);
				fitquality = resultQuality;
			} else {
				//如果设置的音质比最低音质还要低
				if (worstDownQuality.ordinal() > musicQuality.ordinal()) {
					LogManager.info("MusicChargeManager", "设置的音质比最低音质低:" + musicQuality + " 升级为:" + worstDownQuality);
					music.setLimitMode(Music.LimitQualityMode.UP_COMPATIBLE);
					music.setLimitQuality(worstResource.quality);
					fitquality = worstDownQuality;
				} else {
					//如果没有设置的音质则降级
					NetResource alignResource = music.getExactResource(MusicQualityUtil.toMusicQuality(musicQuality));
					NetResource resource = music.getFallbackResource(MusicQualityUtil.toMusicQuality(musicQuality));
					//存在精确匹配
					if (alignResource != null) {
						fitquality = MusicQualityUtil.toDownloadQuality(alignResource.quality);
					} else {
						if (resource != null) {
							//存在降级匹配
							worstDownQuality = MusicQualityUtil.toDownloadQuality(resource.quality);
						}
						//不存在精确匹配 则使用降级
						LogManager.info("MusicChargeManager", "没有设定的音质:" + musicQuality + " 降级为:" + worstDownQuality);
						music.setLimitMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
						music.setLimitQuality(MusicQualityUtil.toMusicQuality(worstDownQuality));
						fitquality = worstDownQuality;
					}
				}
			}
		}
		return fitquality;
	}

	private static void doKouDian(final String quality, final PlayStateListener listener, final Music music) {

		// The quality string and the rid go to KwApiV2.fetchUserProfile; the listener is answered
		// later, from inside the result callback.
		KwApiV2.fetchUserProfile( quality,music.rid,new ResultCallback<ListenInfo>() {
			@Override
			public void onResult(ApiResult<ListenInfo> result) {
				LogManager.info("MusicChargeManager", "扣点操作 doKouDian:" + result.getCode() + " " + result.getMessage() + "  " + result.getExtra() + " music:" + music.name);

				if (result.isOk()) {
					if (result.getData() != null) {
						ListenInfo listenInfo = result.getData();
						// The remaining points are the stored balance minus the listened count,
						// floored at 0 when saved: a balance of 10 with 3 listened saves 7, and a
						// balance of 2 with 5 listened saves 0.
						int remainingPoints = pointBalance - listenInfo.getListened();
						LogManager.info("MusicChargeManager", "扣点操作 remainingPoints:" + remainingPoints);
						ServiceLocator.getSettingModule().setRemainingPoints(Math.max(remainingPoints, 0));
						// Only a reply that carries a token starts playback. The token's JSON is
						// stored as both tryToken and tryTokenSign, and tryListening is set.
						if (listenInfo.getToken() != null) {
							LogManager.info("MusicChargeManager", "扣点操作 tryTokenInfo.getTryTokenInfoChild():" + listenInfo.getToken().toString());
							String json = JsonUtil.toJson(listenInfo.getToken());
							music.tryToken = json;
							music.tryTokenSign = json;
							music.tryListening = true;
							LogManager.info("MusicChargeManager", "扣点操作 扣点成功 music:" + music.name);
							if (listener != null) listener.onStart();
						} else {
							if (listener != null) {
								listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
							}
						}
					} else {
						if (listener != null) {
							listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						}
					}
				} else {
					// A failed call whose extra equals "-105" is reported as NO_POINT; any other
					// failure is reported as NEED_VIP.
					if ("-105".equals(result.getExtra())) {
						if (listener != null) {
							listener.onError(PlayDelegate.ErrorCode.NO_POINT);
						}
					} else {
						if (listener != null) {
							listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true only when doKouDian has been started, in which case its callback owns the
	 * listener reply and the caller must not report an error itself.
	 */
	private static boolean tryDoKouDian(final Music music, final PlayStateListener listener, final MusicAuthResult result) {
		if (!music.isPlayFree()) {
			return false;
		}
		// The trial quality setting picks the tier. The track's fallback resource for that tier
		// must be exactly that tier, or the method returns false.
		String tryListenQuality = ServiceLocator.getSettingModule().getTryQuality();
		// FLUENT stays in place when the fallback lookup throws, so the tier check then fails and
		// no call is made.
		MusicQuality musicQuality = MusicQuality.FLUENT;

		LogManager.info("MusicChargeManager", "扣点操作 isDoKouDian tryListenQuality " + tryListenQuality + "  musicQuality:" + musicQuality + "  isLogin:" + UserInfoHelper.isAccountValid() + "  isPlayFree:" + music.isPlayFree() + " chargeType:" + result.chargeType + " music:" + music.name);
		// Besides being play-free, the track needs a valid account before any tier is tried.
		if (UserInfoHelper.isAccountValid() && music.isPlayFree()) {
			switch (tryListenQuality) {
				case "TYR_SUPER_QUALITY":
					try {
						musicQuality = music.getFallbackResource(MusicQuality.PERFECT).quality;
					} catch (Exception ignored) {
					}
					if (musicQuality.isPerfect()) {
						doKouDian("TYR_SUPER_QUALITY", listener, music);
						return true;
					}
					break;
				case "TYR_FLAC":
					try {
						musicQuality = music.getFallbackResource(MusicQuality.LOSSLESS).quality;
					} catch (Exception ignored) {
					}
					if (musicQuality.isLossless()) {
						doKouDian("TYR_FLAC", listener, music);
						return true;
					}
					break;
				case "TYR_HR":
					try {
						musicQuality = music.getFallbackResource(MusicQuality.HIRES).quality;
					} catch (Exception ignored) {
					}
					if (musicQuality.isHiRes()) {
						doKouDian("TYR_HR", listener, music);
						return true;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * 判断品质是否收过费
	 */
	public static boolean isVipQualityCharged(Music music, int result, MusicQuality quality) {
		// A zero pay type value never counts as charged.
		if (result == 0) {
			return false;
		}

		// For a quality with ordinal n, bit n-1 must be set and bit n+15 decides the result. For
		// example, ordinal 3 tests bit 2, then returns true only if bit 18 is 1.
		if (TempPayHelper.testBit(result, quality.ordinal() - 1) == 0) {
			return false;
		}

		return TempPayHelper.testBit(result, quality.ordinal() + 16 - 1) == 1;
	}

	private static void chargeOrFetch(Music music, boolean isDownload, int quality, ChargeRequest request, PlayStateListener playListener) {
		// 音源信息不全时先请求音源，再做鉴权
		if (music.getBestResource() == null || music.getSourceList().size() <= 1 || music.getBestResource().size == 0) {
			// When the best resource is missing, the source list has at most one entry, or the
			// best resource's size is 0, the sources are requested first and authorization runs
			// only on success; failure gives FETCH_SOURCE_FAILD.
			MusicQualityUtils musicQualityUtils1 = new MusicQualityUtils();
			musicQualityUtils1.requestAuth(music, new MusicQualityUtils.MusicQualityCallback() {
				@Override
				public void onSuccess() {
					handleAuthorization(music, (DownloadChargeRequest) request, playListener);
				}

				@Override
				public void onFailure() {
					if (playListener != null) {
						playListener.onError(PlayDelegate.ErrorCode.FETCH_SOURCE_FAILD);
					}
				}
			});
		} else {
			// With complete source information, authorization runs at once on the calling thread.
			handleAuthorization(music, (DownloadChargeRequest) request, playListener);
		}
	}

	/**
	 * Stores the balance in the shared static field that doKouDian reads; a later call replaces
	 * it.
	 */
	public static void setPointBalance(int pointBalance1) {
		pointBalance = pointBalance1;
	}
}
