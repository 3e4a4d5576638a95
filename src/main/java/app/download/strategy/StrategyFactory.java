/*
 * Maps each download type to a new strategy instance. Types not listed in the switch return null,
 * so callers must handle a null strategy.
 */
package app.download.strategy;

import cn.zenrevik.service.DownloadProxy;

public class StrategyFactory {

	public final static DownloadStrategy createStrategy(DownloadProxy.DownType type) {
		switch (type) {
			case PLAY:
			case TYPE_2496:
			case TYPE_51VOICE:{
				return new PlayStrategy();
			}
			case DOWNMV:
			case VIDEO:
				return new VideoStrategy();
			case SONG:
				return new SongStrategy();
			case FILE:
				return new FileStrategy();
			case PREFETCH:
			case RADIO:
				return new BaseStrategy();
			default:
				return null;
		}
	}
}
