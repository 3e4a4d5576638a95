package cn.zenrevik.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The path of pages that led to an action, for the service logs: a root node and the child names
 * (page, tab, item) appended while the user navigates. Pages hand it on in their arguments
 * ("keyPagePath"), so it is Serializable.
 */
public class SourceType implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Separator between the nodes of a generated path. */
    private static final String SEPARATOR = "/";
    /** The root every page path starts from. */
    public static final SourceType ROOT = new SourceType("ROOT");

    private final List<String> nodes = new ArrayList<>();

    /**
     * A path that holds the one node name; a params string handed in by an outside caller becomes
     * the root this way.
     */
    public SourceType(String name) {
        nodes.add(makeNoEmptyStr(name));
    }

    /**
     * A copy of source, so children appended to the copy leave source as it is.
     */
    public SourceType(SourceType source) {
        if (source != null) {
            nodes.addAll(source.nodes);
        }
    }

    /**
     * A copy of the given path to append to, or a fresh root path when there is none.
     */
    public static SourceType makeSourceTypeWithRoot(SourceType sourceType) {
        return new SourceType(sourceType != null ? sourceType : ROOT);
    }

    /**
     * Node names may not be empty: an empty or null name becomes "-".
     */
    public static String makeNoEmptyStr(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }

    /**
     * Appends a child node and returns this path, so calls can be chained.
     */
    public SourceType appendChild(String name) {
        nodes.add(makeNoEmptyStr(name));
        return this;
    }

    /**
     * The name of the last node.
     */
    public String getTypeName() {
        return nodes.isEmpty() ? "" : nodes.get(nodes.size() - 1);
    }

    /**
     * The whole path, root included.
     */
    public String generatePath() {
        return generatePath(true);
    }

    /**
     * The nodes joined by "/"; withRoot false leaves the root node out.
     */
    public String generatePath(boolean withRoot) {
        List<String> parts = withRoot || nodes.isEmpty() ? nodes : nodes.subList(1, nodes.size());
        return TextUtils.join(SEPARATOR, parts);
    }

    @Override
    public String toString() {
        return generatePath();
    }
}
