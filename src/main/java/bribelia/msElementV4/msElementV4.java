/*
 * Abstract base for elements. It holds identity and placement data (id, group, label, physical I/O
 * reference), a web-exposure flag, logging flags and an active flag, while subclasses supply the
 * panel, the direction and the description. The constructor binds a new ElementVariables to the
 * element, and settaTool reads its values and alias to build the panel tooltip. The active flag is
 * guarded by the element's monitor; the other fields are not synchronised.
 */
package bribelia.msElementV4;

import com.inceptium.core.classtodb.INAnnClass;

import customlog.custom_log;

import garmefen.properties.msElementNote;
import garmefen.properties.msElementProperty;

import bribelia.core.ElementVariables;
import bribelia.msElementV4.form.msEleventV4Panel;

public abstract class msElementV4 {

    @INAnnClass(json_Include = "1", type = 0x08)
    private long id_element = 0;
    @INAnnClass(json_Include = "1", type = 0x08)
    private long id_group;
    @INAnnClass(json_Include = "1", type = 0x08)
    private String label = "";
    @INAnnClass(json_Include = "1", type = 0x08)
    private boolean exspose_on_web = false;

    @INAnnClass(json_Include = "1", type = 0x08)
    private long physicalReference = 0;

    public long getPhysicalReference() {
        return physicalReference;
    }

    public void setPhysicalReference(long physicalReference) {
        this.physicalReference = physicalReference;
    }
    /**
     * Created in the constructor with this element passed in, before any subclass constructor has
     * run.
     */
    protected ElementVariables elementVariables = null;

    public abstract msEleventV4Panel getElementPanelRef();

    protected custom_log oggetto_log_dedicato = null;
    
    public abstract msElementV4TypeDirection getTypeDirection();

    public abstract String getElementDescription();

    private boolean active = false;

    /**
     * Returned by getElementProperty and getElementNote; nothing in this class assigns either
     * field.
     */
    private msElementProperty elementProperty;
    private msElementNote elementNote;

    public boolean isNon_scrivere_log() {
        return non_scrivere_log;
    }

    public long getId_group() {
        return id_group;
    }

    public void setId_group(long id_group) {
        this.id_group = id_group;
    }

    public boolean isRestore_last_state_on_reboot() {
        return restore_last_state_on_reboot;
    }

    public void setRestore_last_state_on_reboot(boolean restore_last_state_on_reboot) {
        this.restore_last_state_on_reboot = restore_last_state_on_reboot;
    }

    private long timeLog = 0L;
    private long lastTimeLogRefresh = 0L;

    private boolean non_scrivere_log = false;
    private boolean restore_last_state_on_reboot = false;

    public void setNon_scrivere_log(boolean non_scrivere_log) {
        this.non_scrivere_log = non_scrivere_log;
    }

    public msElementV4() {
        this.label = "";
        this.elementVariables = new ElementVariables(null, this);

    }

    public msElementProperty getElementProperty() {
        return elementProperty;
    }

    public msElementNote getElementNote() {
        return elementNote;
    }

    public boolean isExspose_on_web() {
        return exspose_on_web;
    }

    public void setExspose_on_web(boolean exspose_on_web) {
        this.exspose_on_web = exspose_on_web;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getId_element() {
        return id_element;
    }

    public ElementVariables getElementVariables() {
        return elementVariables;
    }

    public void setId_element(long id_element) {
        this.id_element = id_element;
    }

    /**
     * Builds an HTML tooltip from the id, label, physical reference and the current values and
     * alias in elementVariables. It does nothing if there is no panel or no elementVariables. The
     * text is a snapshot, so it must be called again after the values change.
     */
    public void settaTool() {
        if (((this.getElementPanelRef() != null)) && (this.elementVariables != null)) {

            // getElementPanelRef is called twice, so a subclass is expected to return the same
            // panel on both calls.
            this.getElementPanelRef().setToolTipText("<html><b>Id:</b> "
                    + this.id_element + "<br><b>Etichetta:</b> "
                    + this.label + "<br><b>----------</b> "
                    + "<br><b>I/O:</b> "
                    + this.physicalReference + "<br><b>----------</b> "
                    + "<br><b>Val n:</b> "
                    + this.elementVariables.getNumericValue() + "<br><b>Val s:</b> "
                    + this.elementVariables.getStringValue() + "<br><b>----------</b> "
                    + "<br><b>Alias:</b> "
                    + this.elementVariables.getElementAlias() + "</html>");
        }

    }

    /**
     * Synchronised so the flag is read and written under this element's monitor and changes are
     * visible across threads.
     */
    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Null unless setOggetto_log_dedicato has been called.
     */
    public custom_log getOggetto_log_dedicato() {
        return oggetto_log_dedicato;
    }

    public void setOggetto_log_dedicato(custom_log oggetto_log_dedicato) {
        this.oggetto_log_dedicato = oggetto_log_dedicato;
    }

}
