/*
 * Describes one I/O item by label, integer id and value type. Each field carries the same
 * INAnnClass annotation used on the fields of msElementV4.
 */
package bribelia.msElementV4;

import com.inceptium.core.classtodb.INAnnClass;

public class msElement_IOItem {

    @INAnnClass(json_Include = "1", type = 0x08)
    private String label;
    @INAnnClass(json_Include = "1", type = 0x08)
    private int id_IO;
    /**
     * Null until setType is called, so a reader of getType must handle null.
     */
    @INAnnClass(json_Include = "1", type = 0x08)
    private msElementItemType type;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId_IO() {
        return id_IO;
    }

    public void setId_IO(int id_IO) {
        this.id_IO = id_IO;
    }

    public msElementItemType getType() {
        return type;
    }

    public void setType(msElementItemType type) {
        this.type = type;
    }

}
