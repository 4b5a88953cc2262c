/*
 * Keeps the registered custom web commands in insertion order and prints the class name of each
 * one added. The getter returns the live list itself, so callers read and can change the same
 * list.
 */
package customweb;

import java.util.ArrayList;

/**
 * comandi web aggiunti dall applicazione
 *
 */
public class container_web_command {
  //contenitore comandi personalizzati
  ArrayList < custom_web_command > contenitore_comandi = new ArrayList< custom_web_command >();

  public void addCommand( custom_web_command command ){
    contenitore_comandi.add( command );
    System.out.println("Web command -> "+command.getClass().getCanonicalName() );
  }

  public ArrayList<  custom_web_command > getContenitore_comandi() {
    return contenitore_comandi;
  }

}
