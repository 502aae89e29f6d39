/*
 * Holds the launch-configuration attribute keys, their defaults, and the GDB and monitor command
 * strings used by this debugger plugin. Keys are built from PREFIX, either directly as PREFIX plus
 * a dotted name or under peHeader, and each *_DEFAULT constant pairs with the key of the same
 * stem. Some defaults have no key here: PridefenUtil builds the per-interface port keys at run
 * time, such as PREFIX + ".ml.INTERFACE_PORT_STRING".
 */
package com.pridefen.debug.gdbjtag.ppc;

import java.util.ArrayList;

public interface ConfigurationAttributes  
{
  public static final String PREFIX = "com.pridefen.debug.gdbjtag.ppc";
  /**
   * Second key namespace, so these keys read "com.pridefen.debug.gdbjtag.ppc.PE.NAME" while the
   * others omit the ".PE" segment.
   */
  public static final String peHeader = PREFIX + ".PE.";

  public static final String NUMBER_ADDITIONAL_ELVES =
      ConfigurationAttributes.PREFIX + ".NUMBER_ELVES";
  public static final int NUMBER_ADDITIONAL_ELVES_DEFAULT = 0;

  public static final String ADDITIONAL_ELVES =
      ConfigurationAttributes.PREFIX + ".ELVES";
  /**
   * The extra ELF file list and its offset list default to empty lists;
   * NUMBER_ADDITIONAL_ELVES_DEFAULT of 0 agrees with that.
   */
  public static final ArrayList<String> ADDITIONAL_ELVES_DEFAULT = new ArrayList<String>();

  public static final String ADDITIONAL_ELVES_OFFSET =
      ConfigurationAttributes.PREFIX + ".ELVES_OFFSET";
  public static final ArrayList<String> ADDITIONAL_ELVES_OFFSET_DEFAULT =
      new ArrayList<String>();

  /**
   * Defaults for the per-interface port keys written by PridefenUtil.setInterfaceType; port is the
   * index within one interface type's port list.
   */
  public static final int INTERFACE_PORT_DEFAULT = 0;
  public static final String INTERFACE_PORT_STRING_DEFAULT = "";
  public static final boolean SPECIFY_IP_DEFAULT = false;
  public static final boolean SPECIFY_NETWORK_CARD_DEFAULT = false;
  public static final String CYCLONE_IP_DEFAULT = "";
  public static final String NETWORK_CARD_IP_DEFAULT = "";

  public static final boolean PROVIDE_POWER_DEFAULT = false;
  public static final boolean POWER_OFF_DEFAULT = false;
  public static final int REGULATOR_VOLTAGE_DEFAULT = 0;

  /**
   * Frequency and reset delay are stored as strings, not numbers.
   */
  public static final String SHIFT_FREQ_DEFAULT = "5000";

  public static final boolean DO_RESET_DELAY_DEFAULT = false;
  public static final String RESET_DELAY_DEFAULT = "0";

  // PE Micro specific
  public static final String HARDWARE_INTERFACE = peHeader + "HARDWARE_INTERFACE";
  /**
   * Stores an interfaceType ordinal, so 0 selects MULTILINK, the first constant.
   */
  public static final int HARDWARE_INTERFACE_DEFAULT = 0;

  /**
   * Written by PridefenUtil as "Freescale_<family>_<device>".
   */
  public static final String DEVICE_NAME = peHeader + "DEVICE_NAME";
  public static final String DEVICE_NAME_DEFAULT = "";

  public static final String LAST_ATTRIBUTE_HEADER = peHeader + "LAST_ATTRIBUTE_HEADER";
  public static final String LAST_ATTRIBUTE_HEADER_DEFAULT = "";

  public static final String SELECTED_CORE_NUMBER =
      ConfigurationAttributes.PREFIX + ".selectedCoreNumber";
  public static final int SELECTED_CORE_NUMBER_DEFAULT = 1;

  // Pridefen: GDB Server is always external
  public static final String USE_EXTERNAL_SERVER = peHeader + "USE_EXTERNAL_SERVER";
  // Pridefen: debug properties, debug tab
  public static final String ATTACH_TO_RUNNING =
      ConfigurationAttributes.PREFIX + ".attachToRunning";
  public static final boolean ATTACH_TO_RUNNING_DEFAULT = false;

  public static final boolean USE_EXTERNAL_SERVER_DEFAULT = true;
  public static final String ATTR_IP_ADDRESS_DEFAULT = "localhost";

  /**
   * Both port numbers are stored as int, with separate keys for the GDB MI port and the server
   * port.
   */
  public static final int ATTR_GDBMI_PORT_NUMBER_DEFAULT = 6224;
  public static final String ATTR_GDBMI_PORT_NUMBER =
      PREFIX + ".gdbmiPortNumber";

  public static final int ATTR_SERVER_PORT_NUMBER_DEFAULT = 7224;
  public static final String ATTR_SERVER_PORT_NUMBER =
      PREFIX + ".serverPortNumber";

  public static final String GDB_OPTIONS = peHeader + "GDB_OPTIONS";
  public static final String GDB_OPTIONS_DEFAULT = "";

  /**
   * Holds variable references, not a fixed path, so the actual executable name depends on how
   * these variables are resolved.
   */
  public static final String GDB_CLIENT_EXECUTABLE_DEFAULT = "${cross_prefix}gdb${cross_suffix}";

  // These are sent to GDB after it conects to GDBserver
  public static final String GDB_CLIENT_OTHER_OPTIONS =
      PREFIX + ".gdbClientOtherOptions";
  public static final String GDB_CLIENT_OTHER_OPTIONS_DEFAULT = "";
  public static final String GDB_CLIENT_OTHER_COMMANDS =
      PREFIX + ".gdbClientOtherCommands";
  /**
   * Each command ends with a newline, so the default is one GDB command per line; the timeout
   * values are in seconds.
   */
  public static final String GDB_CLIENT_OTHER_COMMANDS_DEFAULT =
      "set mem inaccessible-by-default off\n"
          + "set tcp auto-retry on\n"
          + "set tcp connect-timeout 240\n"
          + "set remotetimeout 60\n";

  public static final boolean UPDATE_THREAD_LIST_DEFAULT = false;

  public final static String PRESERVE_MEMORY_ENABLED_BASE = PREFIX + ".preserveMemory";
  public final static boolean PRESERVE_MEMORY_ENABLED_DEFAULT = false;

  public final static String PRESERVE_MEMORY_FROM_BASE = PREFIX + ".preserveMemoryFrom";
  public final static String PRESERVE_MEMORY_FROM_DEFAULT = "0";

  public final static String PRESERVE_MEMORY_TO_BASE = PREFIX + ".preserveMemoryTo";
  /**
   * The preserve range bounds are kept as strings, like the other numeric text fields here.
   */
  public final static String PRESERVE_MEMORY_TO_DEFAULT = "3";

  public static final String ALGORITHM_INDEX =
      ConfigurationAttributes.PREFIX + ".algorithmIndex";
  public static final int ALGORITHM_INDEX_DEFAULT = 0;

  public final static String USE_ALTERNATIVE_ALGORITHM = PREFIX + ".useAlternativeAlgorithm";
  public final static boolean USE_ALTERNATIVE_ALGORITHM_DEFAULT = false;
  public final static String ALTERNATIVE_ALGORITHM_PATH = PREFIX + ".alternativeAlgorithmPath";
  public final static String ALTERNATIVE_ALGORITHM_PATH_DEFAULT = "";

  public static final String MAC_SCRIPT_ENABLE = PREFIX + ".macScriptEnable";
  public static final boolean MAC_SCRIPT_ENABLE_DEFAULT = false;

  public static final String MAC_SCRIPT_PATH = PREFIX + ".macScript";
  public static final String MAC_SCRIPT_PATH_DEFAULT = "";

  /**
   * A display string, not an attribute key.
   */
  public static final String JTAG_DEVICE = "GNU E200 PrideFen Interface";

  // PE Micro hardcoded default to GDB as server
  public static final boolean USE_REMOTE_TARGET_DEFAULT = true;

  // Pridefen: semihosting tab
  public static final String ENABLE_SEMIHOSTING =
      PREFIX + ".enableSemihosting";
  public static final boolean ENABLE_SEMIHOSTING_DEFAULT = true;

  public static final String ENABLE_SEMIHOSTING_IOCLIENT_TELNET =
      PREFIX + ".enableSemihostingIoclientTelnet";
  public static final boolean ENABLE_SEMIHOSTING_IOCLIENT_TELNET_DEFAULT =
      true;

  public static final String ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT =
      PREFIX + ".enableSemihostingIoclientGdbClient";
  public static final boolean ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT_DEFAULT =
      false;

  public static final String GDB_SERVER_TELNET_PORT_NUMBER =
      PREFIX + ".gdbServerTelnetPortNumber";
  public static final int GDB_SERVER_TELNET_PORT_NUMBER_DEFAULT = 51794;

  public static final String DO_GDB_SERVER_ALLOCATE_SEMIHOSTING_CONSOLE =
      PREFIX + ".doGdbServerAllocateSemihostingConsole";
  public static final boolean DO_GDB_SERVER_ALLOCATE_SEMIHOSTING_CONSOLE_DEFAULT =
      true;

  // Main tab

  public static final boolean DO_STOP_AT_DEFAULT = true;
  public static final String STOP_AT_NAME_DEFAULT =  "main";

  public static final String OTHER_RUN_COMMANDS =
      PREFIX + ".otherRunCommands";
  public static final String OTHER_RUN_COMMANDS_DEFAULT = "";

  public static final String DO_CONTINUE = PREFIX + ".doContinue";
  public static final boolean DO_CONTINUE_DEFAULT = true;

  /**
   * From here on, the values are command strings sent to GDB rather than attribute keys;
   * "flushreg" makes GDB drop its cached register values.
   */
  public static final String FLUSH_REGISTERS_COMMAND = "flushreg";
  public static final String DO_CONTINUE_COMMAND = "continue";
  /**
   * Commands starting with "monitor" are passed by GDB unchanged to the GDB server.
   */
  public static final String RESET_COMMAND = "monitor _reset";
  public static final String NOBR_COMMAND = "monitor _nobr";
  /**
   * A temporary breakpoint, removed after the first time it is hit.
   */
  public static final String TBREAK_MAIN_COMMAND = "tbreak main";
  public static final String ENABLE_SEMIHOSTING_COMMAND = "monitor semihosting";
  /**
   * Distinct bits, so enabling both semihosting I/O clients gives the combined value 3.
   */
  public static final int ENABLE_SEMIHOSTING_IOCLIENT_TELNET_MASK = 1;
  public static final int ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT_MASK = 2;
  public static final String PRESERVE_MEMORY_COMMAND = "monitor preserve";

  public static final String PROGRAM_TRIM_COMMAND     = "monitor trim";
  public static final String PROGRAM_PARTITION_COMMAND = "monitor partition";
  public static final String PRESERVE_PARTITION_COMMAND ="monitor preservepartition";
  public static final String SELECT_CORE_COMMAND = "monitor selectcore";
  public static final String START_LOAD_COMMAND = "monitor startmultiload";
  public static final String END_LOAD_COMMAND = "monitor endmultiload";
  public static final String REFRESH_VIEW_COMMAND = "monitor refreshviews";
}
