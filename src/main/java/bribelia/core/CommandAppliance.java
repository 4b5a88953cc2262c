/*
 * Sends one of four comma-separated commands to an appliance as an HTTP GET to executeService.php
 * and returns the reply. Address and token come from the msBridge settings on localhost when
 * msBridge.noSwing is set, and otherwise from the caller's address plus port 9099. The pezzetti
 * helper splits the command and checks the field count. A ConnessioneWEB object sends the request,
 * and the text it reports is kept in TestoRispostaAppliance for getTestoRispostaAppliance.
 */
package bribelia.core;

import bribelia.WebConnect.ConnessioneWEB;

import elvovio.msBridge;

public class CommandAppliance {
/**
 * Holds the text from the last request sent, and is empty until one is sent.
 */
protected String TestoRispostaAppliance;

    public CommandAppliance()
    {
    TestoRispostaAppliance="";
    }

  public String getTestoRispostaAppliance() {
    return TestoRispostaAppliance;
  }

  public void setTestoRispostaAppliance(String TestoRispostaAppliance) {
    this.TestoRispostaAppliance = TestoRispostaAppliance;
  }


  public String EseguiComando(String command,String sectoken,String indirizzoIP)
  {

  String rest="invalid command";
  String[] comandi=null;
  String richiesta="";

  //ONLY DURING MS-BRIDGE
  if (msBridge.noSwing)
      {
      // The token is stored as a ready query fragment, so each URL below just appends it at the
      // end.
      sectoken="&sectoken=" + msBridge.impostazioni.getSectokenAppliance();
      System.out.println("BribeLia: pw-call");
      indirizzoIP="localhost:" + msBridge.impostazioni.getPortaAscoltoServerAppliance();
      }
      else
      {
      indirizzoIP= indirizzoIP + ":9099";
      sectoken="&sectoken=" + sectoken;
      }

  // The null check comes after the address and token are rebuilt, so a null command still runs the
  // settings lookup above.
  if (command==null) return rest;

  if (command.startsWith("execute_call"))
          {
          // This needs exactly three fields, so "execute_call,5,1" gives
          // command=execute_call&param1=5&param2=1 followed by the token.
          comandi=pezzetti.pezzetti(command, 3);
          if (comandi==null) return "invalid command";
          // startsWith lets longer words through, so "execute_callx,5,1" splits into three fields
          // and returns "execute_callx - sintax error".
          if (comandi[0].equalsIgnoreCase("execute_call")==false) return comandi[0] + " - sintax error";
            richiesta = "http://" + indirizzoIP + "/service/executeService.php?command=" + comandi[0] + "&param1=" + comandi[1] + "&param2=" + comandi[2] +  sectoken ;
          }

  if (command.startsWith("alarm_call"))
          {
          comandi=pezzetti.pezzetti(command, 3);
          if (comandi==null) return "invalid command";
          if (comandi[0].equalsIgnoreCase("alarm_call")==false) return comandi[0] + " - sintax error";
            richiesta = "http://" + indirizzoIP + "/service/executeService.php?command=" + comandi[0] + "&param1=" + comandi[1] + "&param2=" + comandi[2] +  sectoken ;
          }

  // The prefix checks are not chained with else, but "intalarm_call" does not start with
  // "alarm_call", so only one block can match.
  if (command.startsWith("intalarm_call"))
          {
          comandi=pezzetti.pezzetti(command, 3);
          if (comandi==null) return "invalid command";
          if (comandi[0].equalsIgnoreCase("intalarm_call")==false) return comandi[0] + " - sintax error";
            richiesta = "http://" + indirizzoIP + "/service/executeService.php?command=" + comandi[0] + "&param1=" + comandi[1] + "&param2=" + comandi[2] +  sectoken ;
          }

  if (command.startsWith("clear_alarms"))
          {
          // clear_alarms takes no parameters, so "clear_alarms,1" splits into two fields and is
          // rejected.
          comandi=pezzetti.pezzetti(command, 1);
          if (comandi==null) return "invalid command";
          if (comandi[0].equalsIgnoreCase("clear_alarms")==false) return comandi[0] + " - sintax error";
            richiesta = "http://" + indirizzoIP + "/service/executeService.php?command=" + comandi[0] +  sectoken ;
          }


 // If no prefix matched, richiesta stays empty and the method falls through to "invalid command".
 if (richiesta.isEmpty()==false)
   {
    ConnessioneWEB comandoHttp =new ConnessioneWEB() ;
    // The returned value is the result of InviaRichiestaHTTP, while the stored text comes from
    // getTesto_Puro_Restituito.
    rest=comandoHttp.InviaRichiestaHTTP(richiesta, "");
    setTestoRispostaAppliance(comandoHttp.getTesto_Puro_Restituito());
    return rest;
   }

  return "invalid command";

  }


    private static class pezzetti {
    protected int num_atteso=0;


    public pezzetti()
      {
      }


  /**
   * Returns the fields only when the count is exact, and null otherwise.
   */
  public static String[] pezzetti(String p,int num_attesi)
  {
  // String.split drops trailing empty fields, so "execute_call,5," yields two fields and the
  // caller gets null.
  String[] rest=p.split(",");
  if (rest.length==num_attesi) return rest;
   return null;
  }



  }








}
