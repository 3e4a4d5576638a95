package cn.zenrevik.mod.fm;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.fm.FMContent;

/**
 * The FM module: the address and the program on air of the station the FM player holds.
 */
public class FmUrlProviderImpl implements FmUrlProvider {

    @Override
    public String getSourceUrl() {
        FMContent content = ServiceLocator.getPlayManager().getCurrentContent();
        return content == null ? null : content.getUrl();
    }

    @Override
    public String getCurrentProgramName() {
        FMContent content = ServiceLocator.getPlayManager().getCurrentContent();
        return content == null ? null : content.getProgramName();
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }
}
