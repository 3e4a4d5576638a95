/*
 * Groups the AuthInfo entries of one music quality and turns them into a single MusicAuthResult.
 * The result is computed on the first getResult call and then cached, so entries added or vipMode
 * changed afterwards do not alter it. vipMode selects resolveFirst; otherwise a domestic location
 * selects resolveByPolicy and any other location selects resolveDefault. Subclasses supply
 * isAvailable, which picks the entry giving the reference bitrate and format.
 */
package cn.zenrevik.unkeep.vip.bean;

import android.text.TextUtils;

import cn.zenrevik.unkeep.base.utils.OverseaCopyrightUtils;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicChargeType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant$MusicQualityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 界面使用方式
 *
 * <pre>
 *  List<ListenAuthInfo> listens = MusicAuthInfo.getListenAuthInfos();
 *  ListenAuthInfo info = listens.get(0);
 *  info.getResult();
 * </pre>
 */
public abstract class QualityAuthInfo implements Comparable<QualityAuthInfo>,
		Serializable {

	/**
	 * Null until getResult first runs; each resolver ends by setting it.
	 */
	private MusicAuthResult result;
	private boolean vipMode;

	private MusicChargeConstant$MusicQualityType quality;

	private List<AuthInfo> authInfos;

	public QualityAuthInfo(MusicChargeConstant$MusicQualityType quality) {
		this.quality = quality;
		authInfos = new ArrayList<>();
	}

	/**
	 * @return bitrate，没有权限时为 -1
	 */
	private int currentBitrate() {
		int size = authInfos.size();
		if (size <= 0) {
			return -1;
		}

		// With three entries in a subclass whose isAvailable returns true, entry 2 supplies the
		// bitrate; an empty list has already returned -1.
		int index = 0;
		if (isAvailable()) {
			index = size - 1;
		}
		return authInfos.get(index).getBitrate();
	}

	private String currentFormat() {
		int size = authInfos.size();
		if (size <= 0) {
			return "";
		}

		int index = 0;
		if (isAvailable()) {
			index = size - 1;
		}
		return authInfos.get(index).getFormat();
	}

	/**
	 * Works only on entries that share the reference bitrate and case-insensitive format; a
	 * missing reference (bitrate -1 or empty format) means FREE.
	 */
	private void resolveByPolicy() {
		MusicChargeType chargeType = MusicChargeType.FREE;
		MusicAuthResult musicInfo = new MusicAuthResult();

		List<AuthInfo> infos = getAuthInfos();
		int bitrate = currentBitrate();
		String format = currentFormat();

		if (bitrate == -1 || TextUtils.isEmpty(format)) {
			musicInfo.chargeType = chargeType;
			result = musicInfo;
			return;
		}

		MusicChargeType primaryType = null;
		int size = infos.size();
		if (size > 0) {

			List<MusicChargeType> types = new ArrayList<>();

			// 顺序查找
			for (AuthInfo info : infos) {
				if (bitrate != info.getBitrate()
						|| !format.equalsIgnoreCase(info.getFormat())) {
					continue;
				}

				int priority = info.getPriority();
				String policy = info.getPolicy();
				if ("vip".equalsIgnoreCase(policy)) {
					double price = info.getPrice();

					// A vip entry counts as already bought only with priority 0 and a price of
					// zero or less; the first such match stops the scan.
					if (priority == 0 && price <= 0) {
						primaryType = MusicChargeType.VIP_BUY;
						fillVip(musicInfo, info);
						break;
					} else {
						// types holds each kind at most once, however many entries match.
						if (!types.contains(MusicChargeType.VIP)) {
							types.add(MusicChargeType.VIP);
						}
						fillVip(musicInfo, info);
					}
				} else if ("album"
						.equalsIgnoreCase(policy)) {
					// A priority-0 album or song entry ends the scan with ALBUM_BUY or SONG_BUY,
					// without copying that entry's bitrate.
					if (priority == 0) {
						primaryType = MusicChargeType.ALBUM_BUY;
						break;
					} else {
						if (!types.contains(MusicChargeType.ALBUM)) {
							types.add(MusicChargeType.ALBUM);
						}
						fillAlbum(musicInfo, info);
					}
				} else if ("song"
						.equalsIgnoreCase(policy)) {
					if (priority == 0) {
						primaryType = MusicChargeType.SONG_BUY;
						break;
					} else {
						if (!types.contains(MusicChargeType.SONG)) {
							types.add(MusicChargeType.SONG);
						}
						fillSong(musicInfo, info);
					}
				}
			}

			if (primaryType != null) {
				chargeType = primaryType;
			} else {
				// Sorting uses MusicChargeType's declaration order; the two-type branch reads
				// types.get(1) as the non-VIP kind, which holds only if VIP is declared before
				// ALBUM and SONG.
				Collections.sort(types);
				int typSize = types.size();
				// For example, matching vip (priority 1) and song (priority 2) entries give VIP
				// and SONG, hence SONG_VIP; all three kinds give ALBUM_VIP; album and song alone
				// give whichever sorts first.
				if (typSize == 1) {
					chargeType = types.get(0);
				} else if (typSize == 2) {
					if (types.contains(MusicChargeType.VIP)) {
						MusicChargeType type = types.get(1);
						if (MusicChargeType.ALBUM == type) {
							chargeType = MusicChargeType.ALBUM_VIP;
						} else if (MusicChargeType.SONG == type) {
							chargeType = MusicChargeType.SONG_VIP;
						}
					} else {
						chargeType = types.get(0);
					}
				} else if (typSize == 3) {
					chargeType = MusicChargeType.ALBUM_VIP;
				}
			}
		}

		musicInfo.chargeType = chargeType;
		this.result = musicInfo;
	}

	/**
	 * Policy is ignored here. The first priority-0 entry decides VIP_BUY (price at most 0) or VIP
	 * and stops the scan. Each nonzero entry before it sets OVERSEAS_PAY and overwrites the vip
	 * fields, so priorities 2 then 3 with none at 0 give OVERSEAS_PAY filled from the priority-3
	 * entry.
	 */
	private void resolveDefault() {
		MusicChargeType chargeType = MusicChargeType.FREE;
		MusicAuthResult musicInfo = new MusicAuthResult();

		List<AuthInfo> infos = getAuthInfos();
		int size = infos.size();
		if (size <= 0) {
			musicInfo.chargeType = chargeType;
			result = musicInfo;
			return;
		}

		MusicChargeType primaryType = null;

		for (AuthInfo info : infos) {
			int priority = info.getPriority();
			double price = info.getPrice();
			if (priority == 0) {
				if (price <= 0) {
					primaryType = MusicChargeType.VIP_BUY;
				} else {
					primaryType = MusicChargeType.VIP;
				}
				fillVip(musicInfo, info);
				break;
			} else {
				chargeType = MusicChargeType.OVERSEAS_PAY;
				fillVip(musicInfo, info);
			}
		}

		if (primaryType != null) {
			chargeType = primaryType;
		}

		musicInfo.chargeType = chargeType;
		this.result = musicInfo;
	}

	/**
	 * Looks at the first entry only: priority 0 with vip gives VIP_BUY, with song gives SONG_BUY,
	 * and with any other policy gives FREE; a nonzero priority gives VIP. The vip fields are
	 * copied from that entry in every case.
	 */
	private void resolveFirst() {
		MusicChargeType chargeType = MusicChargeType.FREE;
		MusicAuthResult musicInfo = new MusicAuthResult();

		List<AuthInfo> infos = getAuthInfos();
		int size = infos.size();
		if (size <= 0) {
			musicInfo.chargeType = chargeType;
			result = musicInfo;
			return;
		}
		
		MusicChargeType vipPrimaryType = null;
		MusicChargeType songPrimaryType = null;
		
		List<MusicChargeType> types = new ArrayList<>();
		AuthInfo info = infos.get(0);
		
		int priority = info.getPriority();
		String policy = info.getPolicy();
		if(priority == 0){
			if("vip".equalsIgnoreCase(policy)){
				vipPrimaryType = MusicChargeType.VIP_BUY;
			}else if("song".equalsIgnoreCase(policy)){
				songPrimaryType = MusicChargeType.SONG_BUY;
			}
		}else{
			vipPrimaryType = MusicChargeType.VIP;
		}

		fillVip(musicInfo, info);

		MusicChargeType primaryType = null;
		if(vipPrimaryType != null){
			primaryType = vipPrimaryType;
		}else if(songPrimaryType != null) {
			primaryType = songPrimaryType;
		}
		
		if (primaryType != null) {
			chargeType = primaryType;
		}

		musicInfo.chargeType = chargeType;
		this.result = musicInfo;
	}

	/**
	 * Only albumBitrate is written to the result.
	 */
	private void fillAlbum(MusicAuthResult musicInfo, AuthInfo info) {
		musicInfo.albumBitrate = info.getBitrate();
		long expireTime = info.getExpireTime();
		String encoding = info.getEncoding();

		double discount = info.getDiscount();
		int priority = info.getPriority();

		String format = info.getFormat();
	}

	/**
	 * Only songBitrate is written to the result.
	 */
	private void fillSong(MusicAuthResult musicInfo, AuthInfo info) {
		musicInfo.songBitrate = info.getBitrate();
		int priority = info.getPriority();
		String encoding = info.getEncoding();

		double discount = info.getDiscount();

		String format = info.getFormat();

	}

	/**
	 * Copies bitrate, priority and price; detail receives the entry's encoding, which is an empty
	 * string when unset.
	 */
	private void fillVip(MusicAuthResult musicInfo, AuthInfo info) {
		musicInfo.vipBitrate = info.getBitrate();
		musicInfo.priority = info.getPriority();
		String encoding = info.getEncoding();
		musicInfo.detail = encoding;

		double price = info.getPrice();
		musicInfo.price = price;

		double discount = info.getDiscount();

		String format = info.getFormat();

		String detail = info.getDetail();
		double rate = info.getRate();
	}

	public final void addAuthInfo(AuthInfo info) {
		authInfos.add(info);
	}

	/**
	 * Ascending by quality ordinal, so sorting a list of these puts lower ordinals first.
	 */
	@Override
	public int compareTo(QualityAuthInfo q) {
		return getQuality().ordinal() - q.getQuality().ordinal();
	}

	/**
	 * Live list; entries added after getResult has run are not reflected in the cached result.
	 */
	public final List<AuthInfo> getAuthInfos() {
		return authInfos;
	}

	public final MusicChargeConstant$MusicQualityType getQuality() {
		return quality;
	}

	/**
	 * 获取结果
	 */
	public synchronized MusicAuthResult getResult() {

		// The method is synchronized on this, so concurrent first calls resolve only once.
		if (result == null) {
			if (vipMode) {
				resolveFirst();
			} else {
				if (OverseaCopyrightUtils.isDomesticLocation()) {
					//国内环境
					resolveByPolicy();
				} else {
					resolveDefault();
				}
			}
		}
		return result;
	}

	/**
	 * 为 true 时取最后一条权限的比特率和格式，否则取第一条
	 */
	public abstract boolean isAvailable();

	public void setVipMode(boolean vipMode) {
		this.vipMode = vipMode;
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append(quality.name()).append(":").append(getAuthInfos().toString());
		return msg.toString();
	}

}
