/*
 * Holds an element's string value, numeric value and alias. The value setters are serialized by a
 * fair semaphore with one permit. When a value changes, the setter runs a chain of callbacks on
 * the owning Element25. For numbers that is physical output, then log, then related expressions,
 * then events. Strings skip the physical output step. After every set, and when the alias changes,
 * the tooltips of the owning element and the msElementV4 reference are refreshed, unless
 * msBridge.noSwing is set.
 */
package bribelia.core;

import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import garmefen.Element25;

import bribelia.msElementV4.msElementV4;

import elvovio.msBridge;

public class ElementVariables 
{
    protected String StringValue;
    protected double NumericValue;
    protected String ElementAlias;
    protected Element25 ElementoDiAppartenenza;
    protected msElementV4 v4ElementRef;
    /**
     * Holds the last numeric value that started the callback chain. It is compared against on each
     * set.
     */
    protected double vecchio_numerico;
    /**
     * Holds the last string that started the callback chain. It starts empty, so setting "" first
     * does not trigger anything.
     */
    protected String vecchia_stringa;
    /**
     * Allows one permit and is fair, so writers from different threads run one at a time in
     * arrival order.
     */
    protected Semaphore semaforo;
        
        public ElementVariables(Element25 ElementoDiAppartenenza,msElementV4 v4elementRef)
            {
            StringValue="";
            ElementAlias="";
            NumericValue=0;
            vecchio_numerico=0;
            vecchia_stringa="";
            this.ElementoDiAppartenenza=ElementoDiAppartenenza;
            v4ElementRef=v4elementRef;
            semaforo=new Semaphore(1,true);
            AggiornaToolTip();
            }

        /**
         * @return the ElementAlias
         */
        public String getElementAlias() {
            return ElementAlias;
        }

        /**
         * @param ElementAlias the ElementAlias to set
         */
        public void setElementAlias(String ElementAlias) {
            this.ElementAlias = ElementAlias;
            AggiornaToolTip();
        }

        /**
         * Tooltips are skipped in noSwing mode, and each reference is null-checked, so either one
         * may be absent.
         */
        private void AggiornaToolTip()
            {
                if (msBridge.noSwing==false)
                    {
                    if (ElementoDiAppartenenza!=null) ElementoDiAppartenenza.settaTool();
                    if (v4ElementRef!=null) v4ElementRef.settaTool();
                    }
                
            }
        
        /**
         * @return the NumericValue
         */
        public double getNumericValue() {
            return NumericValue;
        }

        /**
         * @param NumericValue the NumericValue to set
         */
        public void setNumericValue(double NumericValue) {
        // The flag is set only after acquire succeeds, so an interrupt while waiting does not
        // release a permit that was never taken.
        boolean preso=false;
        try
            {
            semaforo.acquire();
            preso=true;
            this.NumericValue = NumericValue;
            //aggiorno solo se il valore cambia
            if (vecchio_numerico!=NumericValue)
             {
            vecchio_numerico=this.NumericValue;
            // Any exception from these callbacks is caught below and logged. Callbacks after the
            // failing one do not run for that set.
            ElementoDiAppartenenza.UpdatePhysicalOutput(); //AGGIORNA AUTOMAZIONE		
            ElementoDiAppartenenza.ScriviLog();
            ElementoDiAppartenenza.AggiornaEspressioniRelazionate();
            ElementoDiAppartenenza.EseguiEventualiEventi();
            } else
                {
                // An unchanged value is still logged when getTempoLog() is below -1. For example,
                // -2 logs every write and -1 does not.
                if (ElementoDiAppartenenza.getTempoLog()<-1) ElementoDiAppartenenza.ScriviLog();
                }
            } catch (InterruptedException ex)
                {
                Logger.getLogger(ElementVariables.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex)
                    {
                    Logger.getLogger(ElementVariables.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                // Release (when acquired) and tooltip refresh run on every path, including when a
                // callback threw.
                if (preso) semaforo.release();
                AggiornaToolTip();
                }
        
        }

        /**
         * @return the StringValue
         */
        public String getStringValue() {
            return StringValue;
        }

        /**
         * @param StringValue the StringValue to set
         */
        public void setStringValue(String StringValue) {
            boolean preso=false;
            try
            {
            semaforo.acquire();
            preso=true;
            // The value is stored before the comparison, so its exact case is always kept even
            // when no callbacks run.
            this.StringValue = StringValue;
            //aggiorno solo se il valore cambia
            if (vecchia_stringa.equalsIgnoreCase(StringValue)==false)
             {
            vecchia_stringa=this.StringValue;
            ElementoDiAppartenenza.ScriviLog();
            ElementoDiAppartenenza.AggiornaEspressioniRelazionate();
            ElementoDiAppartenenza.EseguiEventualiEventi();
             }
            } catch (InterruptedException ex) {
            Logger.getLogger(ElementVariables.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
            Logger.getLogger(ElementVariables.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                if (preso) semaforo.release();
                AggiornaToolTip();
            }
            
        
        
    }
    
    

}
