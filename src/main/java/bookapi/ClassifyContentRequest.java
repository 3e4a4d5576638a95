package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.BookListParser;
import android.text.TextUtils;

import cn.zenrevik.bean.SorterValueBean;

import java.util.List;

/**
 * One page of the books of a sub-category, filtered by tags and sorted by a sorter.
 */
public class ClassifyContentRequest extends cn.zenrevik.base.util.request.FilterAlbumsRequest implements BookRequest {

    /**
     * The sub-category id.
     */
    public void setId(int id) {
        setClassifyId(id);
    }

    /**
     * Tags to filter by, sent comma-separated; an empty list filters nothing.
     */
    public void setTags(List<String> tags) {
        setFilterType(TextUtils.join(",", tags));
    }

    public void setSorter(SorterValueBean sorter) {
        setSortType(sorter == null ? "" : sorter.tag);
    }

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new BookListParser().parse(data);
    }
}
