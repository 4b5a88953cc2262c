/*
 * Probes a remote appliance with signed HTTP requests and records what it reports. tryConnection
 * first asks for the version. Only when a version node comes back does it query the appliance
 * type, decrypt it with the returned personal code and mark the object connected. The constructor
 * copies the serial of GUIContext's currently connected appliance, so one must be set. The static
 * cnn_verified flag is shared by all instances, so the success banner prints once until some
 * instance fails.
 */
package bribelia.user.remoteclient;

import bribelia.WebConnect.InviaRichiestaHTTPFirmata;
import bribelia.config_appliance.tool.GUIContext;
import bribelia.settings.DesEncrypter;

import elvovio.msBridge;
import elvovio.msUtility;

public class LetoCronoCNN {

    /**
     * @return the seriale
     */
    public String getSeriale() {
        return seriale;
    }

    /**
     * @param seriale the seriale to set
     */
    public void setSeriale(String seriale) {
        this.seriale = seriale;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the MD5
     */
    public boolean isMD5() {
        return MD5;
    }

    /**
     * @param MD5 the MD5 to set
     */
    public void setMD5(boolean MD5) {
        this.MD5 = MD5;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the appliance_type
     */
    public String getAppliance_type() {
        return appliance_type;
    }

    /**
     * @param appliance_type the appliance_type to set
     */
    public void setAppliance_type(String appliance_type) {
        this.appliance_type = appliance_type;
    }

    /**
     * @return the ip_address
     */
    public String getIp_address() {
        return ip_address;
    }

    /**
     * @param ip_address the ip_address to set
     */
    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    /**
     * @return the personal_code
     */
    public String getPersonal_code() {
        return personal_code;
    }

    /**
     * @param personal_code the personal_code to set
     */
    public void setPersonal_code(String personal_code) {
        this.personal_code = personal_code;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return the connected
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * @param connected the connected to set
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    private boolean connected=false;
    private String ip_address="";
    private String port="";
    private String personal_code="";
    private String appliance_type="";
    private String password="";
    /**
     * Null means there has been no successful probe; tryConnection resets it to null on failure.
     */
    private String version=null;
    private boolean MD5=false;
    private String seriale="";
    private static boolean cnn_verified=false;
    InviaRichiestaHTTPFirmata req;

    /**
     * Password, MD5 and the other fields keep their defaults. Set the password before
     * tryConnection, because the request is signed with it.
     */
    public LetoCronoCNN(String ip_address, String port) {
        this.ip_address = ip_address;
        this.port = port;
        GUIContext.getInstance();
        this.seriale=GUIContext.getCurrentlyConnectedAppliance().getSerialNumber();
    }


    public boolean tryConnection()
    {

        InviaRichiestaHTTPFirmata req=new InviaRichiestaHTTPFirmata("http://"+ip_address+":"+port,"/command=get?version",password);
        String result=req.getResult();
        // The MD5 flag is copied from the request even when no result came back.
        setMD5(req.isMd5());

        if (result!=null)
            {

                String versione=LetoCronoXMLRead.getNodeValueFromXML("version",result);
                // A reply without a version node counts as a failed connection, the same as no
                // reply at all.
                if (versione!=null)
                    {
                        setVersion(versione);
                        if (msBridge.noSwing) System.out.println("BribeLia: Server LetoCrono on Appliance connected V"+versione);
                        req.setRichiesta("/command=get?appliance_type");
                        // Makes up to five attempts at the type query. If all of them return null,
                        // the loop ends without setting a type, yet the method still reports
                        // success below.
                        for (int i=0;i<5;i++)
                            {
                            String type=req.getResult();
                            if (type!=null)
                                {
                                    // The personal code is stored and then passed to DesEncrypter,
                                    // which decrypts the type value taken from the same reply.
                                    setPersonal_code(LetoCronoXMLRead.getNodeValueFromXML("personal_code", type));

                                    DesEncrypter cripta=new DesEncrypter(getPersonal_code());
                                    // The type node is hex text, converted to a string before
                                    // decryption.
                                    String key=msUtility.getStringFromHexadecimalString(LetoCronoXMLRead.getNodeValueFromXML("type", type));
                                    key= cripta.decrypt(key);
                                     // Keeps only the first three characters: a decrypted "ABCDEF"
                                     // becomes "ABC". Anything of three characters or fewer, such
                                     // as "ABC", becomes "no found".
                                     if (key.length()>3)
                                       key=key.substring(0, 3);
                                    else
                                       key="no found";

                                    setAppliance_type(key);
                                    // Prints the banner only on the first success since the last
                                    // failure, across all instances.
                                    if (!cnn_verified)
                                        {
                                            System.out.println("BribeLia: Server BribeLia on Appliance Conected!!!");
                                            System.out.println("BribeLia: Type Server BribeLia Appliance Connected -> "+getAppliance_type());
                                            cnn_verified=true;
                                        }

                                    break;
                                }
                            }

                        // Reached whenever a version was read, whether or not the type query
                        // succeeded.
                        setConnected(true);
                        return true;
                    }

            }
        // On failure, clears the shared flag and the version so that isConnected and getVersion
        // report no connection.
        cnn_verified=false;
        setVersion(null);
        setConnected(false);
        System.out.println("BribeLia: Server BribeLia on Appliance NOT connected");
        return false;
    }

}
