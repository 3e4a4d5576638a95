/*
 * Parses shield XML bytes with a namespace-aware SAX parser into a new ShieldXmlHandler and
 * returns that handler, or null on failure.
 */
package cn.zenrevik.mod.shield;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ShieldXmlParser {
    public ShieldXmlParser() {
        super();
    }

    /**
     * Returns null for null input and for any parser setup, SAX or IO error; on success the
     * handler is returned even if adMap stayed null, so callers must check it, as applyShieldData
     * does.
     */
    public static ShieldXmlHandler parseShieldXml(byte[] xml) {
        ByteArrayInputStream stream = null;
        byte[] switches = SwordSwitches.switches1;
        if(switches != null && (switches[683] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(xml, null, 5471);
            if(result.isSupported) {
                return (ShieldXmlHandler) result.result;
            }
        }

        if(xml == null) {
            return null;
        }

        ShieldXmlHandler adHandler = new ShieldXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handler matches local names, which only a namespace-aware parser fills in.
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();
            stream = new ByteArrayInputStream(xml);
            // The whole document is parsed before this returns, and entity lookups go through the
            // handler's resolveEntity.
            parser.parse(stream, adHandler);
        }
        catch(ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
        catch(SAXException e2) {
            e2.printStackTrace();
            return null;
        }
        catch(IOException e3) {
            e3.printStackTrace();
            return null;
        }
        finally {
            // The stream is closed on both the success and the failure paths, and a close error is
            // ignored so it cannot replace the result.
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(IOException closeError) {
                }
            }
        }

        return adHandler;
    }
}
