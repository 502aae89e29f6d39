package com.pridefen.debug.gdbjtag.pne.api;

import java.util.ArrayList;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public interface IPridefenUtil 
{
  /**
   * Order is stored data: HARDWARE_INTERFACE keeps the ordinal, and getPridefenInterfaces maps
   * hardware list index i to values()[i]. Reordering or inserting constants changes saved
   * configurations.
   */
  public enum interfaceType {
      MULTILINK,
      CYCLONE_SERIAL, 
      CYCLONE_USB,
      CYCLONE_ETHERNET, 
      TRACELINK_USB, 
      TRACELINK_ETHERNET, 
      OPENSDA};
      
  /**
   * Represents a single PrideFen compatible interface
   */
  public class PridefenInterface 
  {
    interfaceType interfaceEnum;
    int port; //represents the port or index
    String portString; //OS-specific port string
    String humanString; //readable format
  }
    
  /**
   * Sets interface type into the Launch Configuration
   */
  public void setInterfaceType(
      PridefenInterface iface, 
      ILaunchConfigurationWorkingCopy config);
  
  /**
   * One entry per port of each interface type. Port is the index within its own interface type,
   * not across the whole list.
   */
  public ArrayList<PridefenInterface> getPridefenInterfaces();
  
  /**
   * Sets device into the Launch Configuration
   */
  public void setPridefenDevice(String fslDevice, ILaunchConfigurationWorkingCopy config); 
}
