package cn.zenrevik.mod.fm;

import app.lifecycle.Releasable;

/**
 * Supplies a source address for FM playback; releasable with the app lifecycle.
 */
public interface FmUrlProvider extends Releasable{
		
		public String getSourceUrl();

		/** The program on air on the FM station that plays, or null. */
		public String getCurrentProgramName();
	}
