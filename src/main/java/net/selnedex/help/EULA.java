/*
 * Shows the licence as one scrolling form with ACCEPT and DECLINE commands and records the choice
 * in Settings under "eula.accepted". Accepting switches the display to the midlet's post-licence
 * main screen and stores true. Declining stores false, then calls destroyApp and notifyDestroyed
 * to end the application. getForm must run before commandAction can match anything, because it
 * creates the very command objects that commandAction compares against.
 */
package net.selnedex.help;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.settings.Settings;

public class EULA implements CommandListener
{
    /**
     * Licence text built from concatenated literals; the "\n\n" pieces put a blank line between
     * sections when the StringItem renders it.
     */
    private String text = 
    "END USER LICENSE AGREEMENT FOR HOTSPOT NAVIGATOR" 
        + "This End User License Agreement for HotSpot Navigator (\"EULA\")"
        + "\n\n"
        +"IMPORTANT - PLEASE READ CAREFULLY: BY INSTALLING THE SOFTWARE (AS DEFINED BELOW), COPYING THE SOFTWARE AND/OR CLICKING ON THE \"ACCEPT\" BUTTON BELOW, YOU (EITHER ON BEHALF OF YOURSELF AS AN INDIVIDUAL OR ON BEHALF OF AN ENTITY AS ITS AUTHORIZED REPRESENTATIVE) AGREE TO ALL OF THE TERMS OF THIS END USER LICENSE AGREEMENT (AGREEMENT) REGARDING YOUR USE OF THE SOFTWARE. IF YOU DO NOT AGREE WITH ALL OF THE TERMS OF THIS AGREEMENT, CLICK ON THE \"DECLINE\" BUTTON AND REMOVE SOFTWARE."
        +"\n\n"
        +"1. GRANT OF LICENSE: Subject to the terms below, Pat Sample hereby grants you a non-exclusive, non-transferable license to install and to use HotSpot Navigator (Software)."
        +"Under this license, you may: (i) install and use the Software on a single device for your personal, internal use (ii) copy the Software for back-up or archival purposes. (iii)You may not distribute the software to others without first obtaining the required licenses, where applicable."
        +"Whether you are licensing the Software as an individual or on behalf of an entity, you may not: (i) reverse engineer, decompile, or disassemble the Software or attempt to discover the source code; (ii) modify, or create derivative works based upon, the Software in whole or in part without the express written consent of Pat Sample; (iii) distribute copies of the Software; (iv) remove any proprietary notices or labels on the Software; (v) resell, lease, rent, transfer, sublicense, or otherwise transfer rights to the Software."
        +"\n\n"
        +"2. HotSpot Navigator: You acknowledge that no title to the intellectual property in the Software is transferred to you. Title, ownership, rights, and intellectual property rights in and to the Software shall remain that of Pat Sample. The Software is protected by copyright and patent laws of the Russian Federation and international treaties."
        +"\n\n"
        +"3. DISCLAIMER OF WARRANTY: YOU AGREE THAT Pat Sample HAS MADE NO EXPRESS WARRANTIES, ORAL OR WRITTEN, TO YOU REGARDING THE PRODUCTS AND THAT THE PRODUCTS ARE BEING PROVIDED TO YOU AS IS WITHOUT WARRANTY OF ANY KIND. Pat Sample DISCLAIMS ANY AND ALL OTHER WARRANTIES, WHETHER EXPRESSED, IMPLIED, OR STATUTORY. YOUR RIGHTS MAY VARY DEPENDING ON THE STATE IN WHICH YOU LIVE. Pat Sample SHALL NOT BE LIABLE FOR INDIRECT, INCIDENTAL, SPECIAL, COVER, RELIANCE, OR CONSEQUENTIAL DAMAGES RESULTING FROM THE USE OF THIS PRODUCT."
        +"\n\n"
        +"4. LIMITATION OF LIABILITY: You use this program solely at your own risk."
        +"IN NO EVENT SHALL Pat Sample BE LIABLE TO YOU FOR ANY DAMAGES, INCLUDING BUT NOT LIMITED TO ANY LOSS, OR OTHER INCIDENTAL, INDIRECT OR CONSEQUENTIAL DAMAGES OF ANY KIND ARISING OUT OF THE USE OF THE SOFTWARE, EVEN IF Pat Sample HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. IN NO EVENT WILL Pat Sample BE LIABLE FOR ANY CLAIM, WHETHER IN CONTRACT, TORT, OR ANY OTHER THEORY OF LIABILITY, EXCEED THE COST OF THE SOFTWARE. THIS LIMITATION SHALL APPLY TO CLAIMS OF PERSONAL INJURY TO THE EXTENT PERMITTED BY LAW."
        +"\n\n"
        +"5. TERMINATION: This Agreement shall terminate automatically if you fail to comply with the limitations described in this Agreement. No notice shall be required to effectuate such termination. Upon termination, you must remove and destroy all copies of the Software."
        +"\n\n"
        +"6. MISCELLANEOUS:\n\n" 
        +" Severability."
        +" In the event of invalidity of any provision of this Agreement, the parties agree that such invalidity shall not affect the validity of the remaining portions of this Agreement."
        +"\n\n"
        +"Export. You agree that you will not export or re-export the Software outside of the jurisdiction in which you obtained it without the appropriate government licenses."
        +"\n\n"
        +"Entire Agreement. You agree that this is the entire agreement between you and Pat Sample, which supersedes any prior agreement, whether written or oral, and all other communications between Pat Sample and you relating to the subject matter of this Agreement."
        +"\n\n"
        +"Reservation of rights. All rights not expressly granted in this Agreement are reserved by Pat Sample."
        +"\n\n"
        +"7. IMPORTANT NOTICES:"
        +" Normal carrier apply charges (WAP, GPRS, 3G, SMS) when You download maps and other data from internet servers to Your mobile device."
    ;

    /**
     * Created afresh by each getForm call; commandAction compares by reference, so only the
     * commands of the form built last are recognised.
     */
    private Command acceptCommand;
    private Command declineCommand;
    
    /**
     * Builds a new form on every call: the whole text goes into one unlabelled StringItem, both
     * commands are attached and this object becomes the listener. The OK and CANCEL types let the
     * device map the commands to its usual accept and dismiss keys; both share priority 1.
     */
    public Form getForm()
    {
        Form form = new Form("License Agreement");
        form.append(new StringItem(null, text));
        acceptCommand = new Command("ACCEPT", Command.OK , 1);
        declineCommand = new Command("DECLINE", Command.CANCEL , 1);
        form.addCommand(acceptCommand);
        form.addCommand(declineCommand);
        form.setCommandListener( this );
        return form;
    }

    /**
     * Two independent checks; any other command, including one from a form built by an earlier
     * getForm call, matches neither and does nothing.
     */
    public void commandAction( Command command, Displayable displayable )
    {
        if( command == acceptCommand )
        {
            // The next screen is requested first and the accepted flag is written afterwards in
            // the same call.
            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( HotSpotNavigatorMIDlet.getInstance().getMainScreenAfterEula());
            
            Settings.getInstance().setBoolean("eula.accepted", true);
        }

        if( command == declineCommand )
        {
            // Saved before shutdown so the refusal is recorded before the application is torn
            // down.
            Settings.getInstance().setBoolean("eula.accepted", false);
            
            // destroyApp(false) lets the midlet release its resources, with false allowing it to
            // refuse by throwing MIDletStateChangeException; notifyDestroyed then tells the
            // platform the midlet has entered the destroyed state.
            HotSpotNavigatorMIDlet.getInstance().destroyApp( false );
            HotSpotNavigatorMIDlet.getInstance().notifyDestroyed();
        }
    }
}
