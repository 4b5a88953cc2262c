/*
 * A raw list of Element25 objects that is searched in a straight line, either by numeric id or by
 * alias.
 */
package bribelia.core;

import java.util.ArrayList;

import garmefen.Element25;

import elvovio.msUtility;

public class ContenitoreElementi extends ArrayList 
{


public void RimuoviElemento(int id_elemento)
    {

    }


public Element25 getElemento(long id_Elemento,String Etichetta)
    {
    Element25 el=null;
    for(int i=0;i<size();i++)
        {
        el=(Element25) get(i);
        // The first element whose id matches is returned.
        if (el.getId_Lista_elementi_gruppo()==id_Elemento) return el;
        }
    //qui scrivo nel log;
   if (Etichetta.equalsIgnoreCase("*dawebserver1")==false)  
    msUtility.ScriviLog("Elemento id: " + String.valueOf(id_Elemento) + " - " + Etichetta + " - non trovato nell'insieme");
    // A miss is logged unless the label equals "*dawebserver1", ignoring case.
    return null;
    }


public Element25 getElementoDaAlias(String alias)
    {
    Element25 el=null;
    // Every "@" is removed before comparing, so "@temp@" matches alias "temp". The match is
    // case-sensitive.
    String alias2=alias.replaceAll("@","");
    for(int i=0;i<size();i++)
        {
        el=(Element25) get(i);
        if (el.getVariabiliElemento().getElementAlias().equals(alias2)) return el;
        }
    return null;
    }






}
