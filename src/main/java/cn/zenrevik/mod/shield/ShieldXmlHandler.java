/*
 * Builds a map from XML element names to the integer in their showAd attribute. Elements before
 * the first root element are skipped. Once root opens, each later start element, nested or not,
 * goes to parseAdElement, and closing root makes the handler wait for a root again. Four car ad
 * names are also written to the "ad" ConfigStore section. ShieldXmlParser runs the handler and
 * ShieldLoadTask reads adMap afterwards.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.StringReader;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShieldXmlHandler extends DefaultHandler {
    /**
     * Package-private so ShieldLoadTask can read it; it stays null until the first element after
     * root and is not cleared by resetState.
     */
    HashMap<String, Integer> adMap;
    /**
     * True until a root element opens and again after it closes; while it is true, non-root
     * elements are ignored.
     */
    private boolean awaitingRoot;
    private boolean inItem;
    private final StringBuilder textBuffer = new StringBuilder();
    /**
     * Set by startElement just before each parseAdElement call, and parseAdElement does nothing
     * while it is false.
     */
    private boolean inAdItem;

    ShieldXmlHandler() {
    }

    /**
     * Called from startDocument so that each parse begins by waiting for root.
     */
    private void resetState() {
        this.awaitingRoot = true;
        this.inItem = false;
        this.inAdItem = false;
    }

    private boolean isInAdItem() {
        return this.inAdItem;
    }

    /**
     * The ad argument is the element's local name. The map is created even when the element has no
     * showAd, so a document containing only such elements yields an empty, non-null map.
     */
    private void parseAdElement(String ad, String qName, Attributes attributes) {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[687] >> 3 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{ad, qName, attributes}, this, 5500).isSupported) && this.isInAdItem()) {
            try {
                if(this.adMap == null) {
                    this.adMap = new HashMap<>(16);
                }

                // An element with a missing or empty showAd adds no entry.
                String showAd = attributes.getValue("showAd");
                if(TextUtils.isEmpty(showAd)) {
                    return;
                }

                // A non-numeric value throws NumberFormatException, which the catch below absorbs,
                // so that element is skipped and parsing continues.
                int ads = Integer.parseInt(showAd);
                // The map key keeps the element's own spelling, and a repeated name overwrites the
                // earlier value, while the ConfigStore names below are matched ignoring case; for
                // example <carAudioAd showAd="0"/> maps "carAudioAd" to 0 and stores CarAudioAd =
                // 0.
                this.adMap.put(ad, ads);
                if("CarKaipingAd".equalsIgnoreCase(ad)) {
                    ConfigStore.setInt("ad", "CarKaipingAd", ads, false);
                }
                else if("CarAudioAd".equalsIgnoreCase(ad)) {
                    ConfigStore.setInt("ad", "CarAudioAd", ads, false);
                }
                else if("CarActionHTML".equalsIgnoreCase(ad)) {
                    ConfigStore.setInt("ad", "CarActionHTML", ads, false);
                }
                else if("CarPlaylistNum".equalsIgnoreCase(ad)) {
                    ConfigStore.setInt("ad", "CarPlaylistNum", ads, false);
                }
            }
            catch(Exception e) {
            }
        }
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[691] >> 4 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{ch, start, length}, this, 5533).isSupported)) {
            // Text accumulates within an element and is discarded in endElement.
            this.textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String namespaceUri, String ad, String qName) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[693] >> 6 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{namespaceUri, ad, qName}, this, 5551).isSupported)) {
            // Any root close while inside root resets the state, so a root nested inside root also
            // ends ad parsing until another root opens.
            if(!this.awaitingRoot && "root".equalsIgnoreCase(ad)) {
                this.awaitingRoot = true;
                this.inItem = false;
                this.inAdItem = false;
            }

            // Cleared at every element end, so text never carries over into the next element.
            this.textBuffer.setLength(0);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[692] >> 1 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5538).isSupported)) {
            this.resetState();
        }
    }

    @Override
    public void startElement(String namespaceUri, String ad, String qName, Attributes attributes) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[692] >> 7 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{namespaceUri, ad, qName, attributes}, this, 5544).isSupported)) {
            // Matching is on the local name ignoring case, so ROOT also opens the list.
            if(this.awaitingRoot && "root".equalsIgnoreCase(ad)) {
                this.awaitingRoot = false;
            }
            else if(!this.awaitingRoot && !this.inItem) {
                this.inAdItem = true;
                this.parseAdElement(ad, qName, attributes);
            }
        }
    }
}
