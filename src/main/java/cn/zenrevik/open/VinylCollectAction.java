package cn.zenrevik.open;

/**
 * What a vinyl collection edit does with the album: add it to the user's collection or take it
 * out. The op is the value the collection service takes.
 */
public enum VinylCollectAction {
    ADD("add"),
    DELETE("del");

    private final String op;

    VinylCollectAction(String op) {
        this.op = op;
    }

    public String getOp() {
        return op;
    }
}
