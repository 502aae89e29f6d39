/*
 * Writes a chosen debug probe and a target device into an Eclipse launch configuration, and lists
 * the probes found. getPridefenInterfaces flattens the hardware port lists into PridefenInterface
 * entries whose enum comes from list position. setInterfaceType stores one entry under per-type
 * keys plus its ordinal, and setPridefenDevice turns a raw part number into a normalized name
 * using getPridefenFamily.
 */
package com.pridefen.debug.gdbjtag.pne.api;

import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;
import com.pridefen.debug.gdbjtag.ppc.ui.TabDebugger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class PridefenUtil implements IPridefenUtil  
{
  public void setInterfaceType(
      PridefenInterface pridefenIface, 
      ILaunchConfigurationWorkingCopy config)
  {
    String post = "";
    // A null interfaceEnum throws NullPointerException here; every enum constant has a case, so
    // post is set for any non-null value.
    switch(pridefenIface.interfaceEnum){
      case MULTILINK: post = ".ml."; break;
      case CYCLONE_SERIAL: post = ".cyc_ser."; break;
      case CYCLONE_USB: post = ".cyc_usb."; break;
      case CYCLONE_ETHERNET: post = ".cyc_eth."; break;
      case TRACELINK_USB: post = ".trc_usb."; break;
      case TRACELINK_ETHERNET: post = ".trc_eth."; break;
      case OPENSDA: post = ".sda."; break;
      default: break;
    }
    // Each interface type keeps its own port keys, e.g. MULTILINK writes PREFIX +
    // ".ml.INTERFACE_PORT", so saving one type leaves the other types' saved ports untouched.
    String attribute_hdr = ConfigurationAttributes.PREFIX + post;
    config.setAttribute(attribute_hdr + "INTERFACE_PORT", pridefenIface.port);
    config.setAttribute(attribute_hdr + "INTERFACE_PORT_STRING", pridefenIface.portString);
    config.setAttribute(ConfigurationAttributes.HARDWARE_INTERFACE, pridefenIface.interfaceEnum.ordinal());
  }
  
  public ArrayList<PridefenInterface> getPridefenInterfaces() 
  {
    ArrayList<TabDebugger.HardwarePorts> hardware = TabDebugger.getHardwarePorts();
    ArrayList<PridefenInterface> ifaces = new ArrayList<PridefenInterface>();
      
    //get OS-specific port strings
    for(int i=0; i<hardware.size(); i++)
    {
      TabDebugger.HardwarePorts currentIface = hardware.get(i);
      for(int j=0; j<currentIface.ports.size(); j++)
      {
        PridefenInterface iface = new PridefenInterface(); 
        // The enum comes from the outer index, so more than seven hardware entries throws
        // ArrayIndexOutOfBoundsException; port is the index within that entry, and comboStrings
        // must be at least as long as ports.
        iface.interfaceEnum = interfaceType.values()[i];
        iface.port = j;
        iface.humanString = currentIface.comboStrings.get(j);
        iface.portString = currentIface.ports.get(j); 
        ifaces.add(iface);
      }
    }
    return ifaces;
  }
  
  public void setPridefenDevice(String fslDevice, ILaunchConfigurationWorkingCopy config)
  {
    //processor derivative
    Pattern devicePat =  Pattern.compile("M([A-Z]+\\d+[A-Z]+\\d+(?:M\\d+)?)[A-Z]+(\\d+)");
    Matcher m = devicePat.matcher(fslDevice);
    
    // With no match, device stays empty, getPridefenFamily throws IllegalStateException, and the
    // configuration is not changed.
    String device = "";
    if (m.find())
    {
      // Example: "MKE12BC3DE4" gives group 1 "KE12BC3" and group 2 "4", so device becomes
      // "KE12BC3M4" and the stored name "Freescale_KEx_KE12BC3M4".
      device = m.group(1) + 'M' + m.group(2);
    }
    //normalized family string
    String family = getPridefenFamily(device);
    device = "Freescale_" + family + "_" + device;
    config.setAttribute(ConfigurationAttributes.DEVICE_NAME, device);    
  }
  
  //fslDevice must be a normalized device name
  public static String getPridefenFamily(String fslDevice)
  {
    //special support for WPR sensors
    if(fslDevice.startsWith("WPR")) return "Sensors";
    // Matches K followed by a digit, by L and a digit, or by one of E, M, V, W; the first match
    // plus "x" is the family, so "KL25..." gives "KL2x", and no match makes m.group() throw
    // IllegalStateException.
    Pattern familyPat =  Pattern.compile("K(?:L?\\d|[EMVW])");
    Matcher m = familyPat.matcher(fslDevice);
    m.find();
    return m.group() + "x";
  }
}
