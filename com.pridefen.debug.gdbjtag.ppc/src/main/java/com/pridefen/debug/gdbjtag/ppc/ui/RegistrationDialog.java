package com.pridefen.debug.gdbjtag.ppc.ui;

import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Email input dialog. Its OK button sends a registration request and stores the result as
 * "userRegistered" in the configuration-scope preferences.
 */
class RegistrationDialog extends InputDialog
{	
	
	int httpStatus;
	
	RegistrationDialog(TabDebugger debugger, final Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue, IInputValidator validator)
	{
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		tabDebugger = debugger;
	}
	
	/**
	 * Tracks the checkbox, which starts checked, so the flag is sent as "1" unless the user clears
	 * it.
	 */
	boolean userPref = true;
	final TabDebugger tabDebugger;
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
        Composite dialogArea = (Composite) super.createDialogArea(parent);
        
        Text email = getText();
        email.setSize(500, email.getSize().y);
        
		Button checkbox = new Button(dialogArea, SWT.CHECK);
		checkbox.setSelection(true);
		checkbox.setText(Messages.getString("RegistrationWindow.CheckBox"));
		checkbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				userPref = ((Button)e.widget).getSelection();
			}
		});
		
	    
        return dialogArea;
    }
	
	@Override
	protected Control createButtonBar(Composite parent)
	{
        Control buttonBar = super.createButtonBar(parent);
        
        Button submit = getOkButton();
        
        submit.setText(Messages.getString("RegistrationWindow.Submit"));
        
        submit.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e)
        	{
            	HttpURLConnection connection = null; 
                try {
                    //Create connection
                	String base = Messages.getString("RegistrationWindow.SubmitUrl");
                	
                	/* get email entered */
                	String email = URLEncoder.encode(getValue(), "UTF-8");
                	
                	/* get user preference */
        			String userBool = userPref ? "1" : "0";
                    
                    // The format string receives the encoded email followed by the preference flag
                    // twice.
                    String parameters = String.format(Messages.getString("RegistrationWindow.FormatString"),email,userBool,userBool);
                    
                    URL url = new URL(base + parameters);
                    // Success is recognised from the 302 response itself and its Location header,
                    // so this connection must not follow redirects.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("GET");
                    connection.connect(); // now actually execute the request
                    
                    /* Get eclipse Preference Store */
        			IEclipsePreferences prefStore = ConfigurationScope.INSTANCE.getNode(ConfigurationAttributes.PREFIX);
        			
        			String verifyLocation = Messages.getString("RegistrationWindow.VerifyUrl"), redirect;
        			
        			redirect = connection.getHeaderField("Location");
        			
        			httpStatus = connection.getResponseCode();
        			
        			// Only a 302 whose Location equals the verify URL counts as registered, and
        			// any other status, including 200, shows the error. The status is tested
        			// first, so Location is only dereferenced on a 302.
        			if(httpStatus == HttpURLConnection.HTTP_MOVED_TEMP && redirect.contentEquals(verifyLocation)){
        				/* The user has successfully been registered to the server.
        				 * As such, set the registration preference as true. */
    					prefStore.putBoolean("userRegistered", true);
    					
    					tabDebugger.setWarningMessage(null);
    					
    					// Hiding the group alone would leave its space in the layout. The exclude
    					// flag below removes it from the grid, and laying out its parent again
    					// gives that space to the groups below.
    					tabDebugger.registrationGroup.setVisible(false);
    					
    					((GridData)tabDebugger.registrationGroup.getLayoutData()).exclude = true;
    					
    					tabDebugger.registrationGroup.getParent().layout();
    					
    					tabDebugger.updateLaunchConfigurationDialog();
        			} else {
        				MessageDialog errorMessage = new MessageDialog(getShell(), Messages.getString("RegistrationWindow.ErrorTitle"),
            					null, Messages.getString("RegistrationWindow.ErrorMessage"), MessageDialog.ERROR, new String[] { "OK" }, 0) {
            				@Override
            				public int open() {
            					/* Put the status at the end of the message */
            					message += "\n\nHTTP Status: " + httpStatus;
            					return super.open();
            				}
        				};

        				errorMessage.open();
        				
            			prefStore.putBoolean("userRegistered", false);
        			}
        			
        			// Writes the preference to persistent storage. This is skipped if anything
        			// above throws.
        			prefStore.flush();
                } catch (Exception e1) {
                    // Network, encoding and storage failures are shown to the user. The stored
                    // preference is unchanged.
                    e1.printStackTrace();
                    MessageDialog.openError(getShell(), Messages.getString("RegistrationWindow.ErrorTitle"),
                            Messages.getString("RegistrationWindow.ErrorMessage") + "\n\n" + e1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }   	
        });
        	
        return buttonBar;
    }

}
