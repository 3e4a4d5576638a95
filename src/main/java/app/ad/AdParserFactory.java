/*
 * Chooses the response parser for a request by comparing the parameter's simple class name against
 * a fixed list of names. For most names it casts the request to the matching class before handing
 * it to the parser. A class that matches no name gets null, including a subclass whose simple name
 * differs; AdHttpRunnable turns that null into error result 3002.
 */
package app.ad;

import app.log.event.CgiRequest;
import app.parser2.ByteParser;

import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;

import parser.AdDetailParser;
import parser.AdInfoParser;
import parser.AdListParser;
import parser.AdPopupParser;
import parser.AdSingleParser;
import parser.AdSplashParser;
import parser.AdSubListParser;
import parser.CountdownParser;
import parser.SpectrumConfigParser;
import parser.StatusInfoParser;
import parser.TitleStatusParser;

public class AdParserFactory {
	public static ByteParser createParser(CgiRequest request) {
		// Only the simple name is compared, so the package is ignored and each cast below relies
		// on the name identifying the class.
		String className = request.getClass().getSimpleName();
		ByteParser parser = null;
		if (className.equals("AdSearchParam")) {
			parser = new AdSplashParser((AdSearchParam) request);
		} else if (className.equals("AdSearchHistoryParam")) {
			parser = new AdPopupParser((AdSearchHistoryParam) request);
		} else if (className.equals("FreeModeSettingParam")) {
			parser = new AdInfoParser((FreeModeSettingParam) request);
		} else if (className.equals("FreeModeSurplusTimeParam")
				|| className.equals("FreeModeLastCountParam")) {
			// Two request types share one parser, which receives the plain CgiRequest without a
			// cast.
			parser = new CountdownParser(request);
		} else if (className.equals("FreeModeTokenStatusParam")) {
			parser = new TitleStatusParser(request);
		} else if (className.equals("FreeModeSwitchParam")) {
			parser = new StatusInfoParser((FreeModeSwitchParam) request);
		} else if (className.equals("AdPopupParam")) {
			parser = new AdSingleParser((AdPopupParam) request);
		} else if (className.equals("AdFocusPicParam")) {
			parser = new AdListParser((AdFocusPicParam) request);
		} else if (className.equals("AdPendantParam")) {
			parser = new AdSubListParser((AdPendantParam) request);
		} else if (className.equals("SpectrumConfigParam")) {
			// The only parser built without the request.
			parser = new SpectrumConfigParser();
		} else if (className.equals("AdKaipingParam")) {
			parser = new AdDetailParser((AdKaipingParam) request);
		}

		return parser;
	}
}
