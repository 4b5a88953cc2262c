package bribelia.user.remoteclient;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Lettura dei nodi XML inviati da LetoCrono.
 */
public class LetoCronoXMLRead {

    /**
     * Testo del primo nodo con quel nome; null se manca o se l'XML non e' leggibile.
     */
    public static String getNodeValueFromXML(String nodo, String xml) {
        try {
            NodeList lista = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName(nodo);
            return lista.getLength() > 0 ? lista.item(0).getTextContent() : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
