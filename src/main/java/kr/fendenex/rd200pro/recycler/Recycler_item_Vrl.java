package kr.fendenex.rd200pro.recycler;

/**
 * One row of a result or file list: a name, a line of information and a flag (false shows the
 * information in red).
 */
public class Recycler_item_Vrl {
    private final String name;
    private final String info;
    private final boolean flag;

    public Recycler_item_Vrl(String name, String info, boolean flag) {
        this.name = name;
        this.info = info;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean getFlag() {
        return flag;
    }
}
