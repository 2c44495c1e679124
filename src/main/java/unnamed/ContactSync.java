/*
 * Adds a contact to, or removes it from, the device phone book on a background thread, using the
 * mobile phone number as the search key. Each add method stores the name and number in fields and
 * starts a new thread that runs run(). removeContact works only after one of the add methods has
 * stored a name and number, and it reuses them. run() looks up contacts with a matching number: an
 * add creates the contact only if none is found, and a remove deletes every match. The result is
 * kept in a static flag shared by all instances, and an optional callback is told when the work
 * ends.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import impl.DeviceConfig;

public final class ContactSync implements Runnable
{
  /**
   * Only addContactWithCallback sets this to true; removeContact sets it back to false.
   */
  private boolean notifyOnDone;
  private Callback callback;
  /**
   * Static, so it holds the result of the most recent run of any instance.
   */
  private static boolean lastSucceeded = true;
  private String contactName;
  private String phone;
  private boolean removeMode;
  
  public final void addContact(String name, String phoneNum)
  {
    // Returns without starting a thread when either value fails MathUtil.isValid.
    if (!MathUtil.isValid(name) || !MathUtil.isValid(phoneNum))
    {
      return;
    }

    contactName = name;
    phone = phoneNum;
    removeMode = false;

    Thread t = new Thread(this);
    t.start();
  }
  
  public final void addContactWithCallback(String name, String phoneNum, boolean flag, Callback callback)
  {
    if (!MathUtil.isValid(name) || !MathUtil.isValid(phoneNum))
    {
      return;
    }
    
    contactName = name;
    phone = phoneNum;
    notifyOnDone = true;
    this.callback = callback;
    removeMode = false;
    
    Thread t = new Thread(this);
    t.start();
  }
  
  public final void removeContact()
  {
    if (contactName == null || phone == null)
    {
      return;
    }
    
    removeMode = true;
    // A removal never sends a callback notice.
    notifyOnDone = false;
    
    Thread t = new Thread(this);
    t.start();
  } 

  public void run()
  {
    DebugLog.log(new StringBuffer(String.valueOf(removeMode ? "REMOVE" : "ADD")).append(" CONTACT: ").append(contactName).append(" | ").append(phone).toString());
    // Reset at the start of each run, so only an exception during this run leaves it false.
    lastSucceeded = true;
    
    try
    {
      ContactList contactList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
      Contact contact = contactList.createContact();
      // the phone number is used as the search key
      if (contactList.isSupportedField(Contact.TEL))
      {
        contact.addString(Contact.TEL, Contact.ATTR_MOBILE, phone);
      }
      
      // Searches with a template contact that holds only the phone number, so every contact with
      // that number is returned.
      Enumeration contacts = contactList.items(contact);
      if (contacts.hasMoreElements())
      {
        if (removeMode)
        {
            while (contacts.hasMoreElements())
            {
                contact = (Contact)contacts.nextElement();
                contactList.removeContact(contact);
                DebugLog.log("CONTACT SUCCESSFULLY REMOVED");
            }
        } 
        else
        {
            DebugLog.log("CONTACT ALREADY EXISTS AND THEREFORE CAN\'T BE ADDED");
        }          
      } 
      else
      {
        if (!removeMode)
        {
          // When the device stores the name as an array, an array of the size the list expects is
          // built with the name in element 0; otherwise the name is added as a plain string if
          // that field exists at all.
          if (contactList.isSupportedArrayElement(DeviceConfig.nameField, 0))
            {
              String[] contactNameArray = new String[contactList.stringArraySize(DeviceConfig.nameField)]; 
              contactNameArray[0] = contactName;
              contact.addStringArray(DeviceConfig.nameField, 0, contactNameArray);
            }
            else if (contactList.isSupportedField(DeviceConfig.nameField))
            {
                contact.addString(DeviceConfig.nameField, 0, contactName);
            }
             
            // The new contact is written to the list only by this commit call.
            contact.commit();
            DebugLog.log("CONTACT SUCCESSFULLY ADDED");
        } 
        else
        {
          DebugLog.log("CONTACT DOESN\'T EXISTS AND THEREFORE CAN\'T BE REMOVED");
        }
      }
                
      contactList.close();
    }
    catch (Exception e)
    {
      lastSucceeded = false;
      DebugLog.logException("ContactListEntry.run()", e);
    }
    finally
    {
      // Placed in finally so the callback is notified after success and after failure alike; the
      // listener can then call wasLastSuccessful to learn which.
      if (notifyOnDone)
      {
        callback.onNotice(new Notice((byte) 36, false));
      }
    }
  }
  
  public static boolean wasLastSuccessful()
  {
    return lastSucceeded;
  }
  
  public final String getPhoneNumber()
  {
    return phone;
  }
}
