/*
 * Turns incoming protocol packets into updates of a shared SessionManager model and ClientListener
 * callbacks, and builds the outgoing packets that a WorkerThread queue sends. setListener is the
 * inbound entry point: it reads the command from attribute 5 and, per command, reads numbered
 * attributes to update the contact list, chats, slots, own profile or search results. TimeoutSlots
 * callbacks and slot clears gate replies, and three identity-compared sentinel objects tag
 * requests whose completion should be treated differently. The login callbacks replay a status
 * held back by sendStatus and then request user info. Most chat-scoped outgoing packets carry an
 * id in attribute 145 that is drawn once from a counter and cached on the Chat as its parent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The same instance is registered on TimeoutSlots and passed to the WorkerThread it creates, so
 * both inbound packets and slot events come back through these methods.
 */
public class ProtocolHandler implements DataListener, DialEventListener
{
    /**
     * Shared model that every inbound branch mutates: the contact list, the events collection of
     * chats and slots, the own profile and the pending search result list.
     */
    private SessionManager store;
    
    /**
     * Numbered pending-request slots. Slots 4, 5, 6, 7 and 8 are cleared or tested here, and a
     * slot's clear result decides whether a reply reaches the listener.
     */
    private TimeoutSlots timeoutSlots;
    /**
     * Single path for outgoing traffic: every builder below ends in enqueue. It also owns login
     * state, pausing and ping scheduling.
     */
    private WorkerThread outbox;
    private ServerSettings settings;
    
    /**
     * Persistent byte settings: key 10 receives the own profile kind from command 32, and key 17
     * (default 2) picks session close or reset after login.
     */
    private AbstractSettings storedSettings;
    /**
     * Source of attribute 145 ids. nextId increments before returning, so the first id is 1 and a
     * parent of 0 can mean "not yet assigned".
     */
    private int idCounter = 0;
    /**
     * Marker objects compared only by identity. sentinelA tags profile updates and sentinelC tags
     * status updates. A slot 7 value equal to sentinelB or sentinelC suppresses the refused and
     * timeout callbacks.
     */
    private static Object sentinelA;
    private static Object sentinelB;
    private static Object sentinelC;
    
    /**
     * Status code held back by sendStatus until login and a locked own profile allow sending. -1
     * means nothing is pending, and only the latest deferred code is kept.
     */
    private byte pendingState = -1;
    
    /**
     * Counts command 37 packets with attribute 13 equal to 0 while the list is unchanged. It is
     * reset to 0 by onLoginResult, onData and an enabled onStatus.
     */
    private int retryCount = 0;
    /**
     * Receives the dial-related commands 24 and 75 and notice kinds 83 and 87. It shares this
     * handler's outbox, so its packets join the same queue.
     */
    protected DialOutHandler extensionHandler;
    /**
     * Receives every user-visible change. Model updates are made before the matching callback, so
     * the listener sees the new state.
     */
    private ClientListener eventSink;
    
    /**
     * The handler is registered on timeoutSlots before the worker and dial handler exist. Both of
     * those receive the same timeoutSlots and settings objects, so slot state is shared by all
     * three.
     */
    public ProtocolHandler(SessionManager store, TimeoutSlots timeoutSlots, ServerSettings settings, AbstractSettings storedSettings, ConnectionHandler connectionHandler, ClientListener eventSink)
    {
        this.store = store;
        this.settings = settings;
        this.storedSettings = storedSettings;
        this.timeoutSlots = timeoutSlots;
        this.eventSink = eventSink;
        this.timeoutSlots.addListener(this);
        this.outbox = new WorkerThread(this, timeoutSlots, settings, storedSettings, connectionHandler);
        this.extensionHandler = new DialOutHandler(timeoutSlots, eventSink, settings, this.outbox, storedSettings);
    }
    
    /**
     * Attribute 5 must be present, because intValue is called on it directly. Exactly one branch
     * runs per packet, and an unrecognized command does nothing. The command 68 branch can return
     * early, and every other branch falls through to the end.
     */
    public final void setListener(Packet packet)
    {
        int command;
        // Command 37 carries the full contact list plus its total count from attribute 11. That
        // count is later echoed by sendUserInfoRequest.
        if((command = packet.getInteger(5).intValue()) == (37))
        {
            EntryStore outgoing;
            (outgoing = this.store.getContactList()).setTotalCount(packet.getInteger(11));
            // With the list unchanged and a nonzero attribute 104, the handler waits for a few
            // rounds. Starting from 0, each packet whose attribute 13 is 0 adds one: 1, 2, 3, then
            // 4 on the fourth such packet. Only at 4 is the list marked, the outbox paused and
            // sendLogin queued. Earlier rounds unpause the outbox, and packets with a nonzero
            // attribute 13 never advance the count.
            if(!outgoing.isChanged() && packet.getInteger(104) != null && packet.getInteger(104).intValue() != 0)
            {
                if(this.retryCount <= (3) && packet.getInteger(13).intValue() == 0)
                    this.retryCount++;
                if(this.retryCount > (3))
                {
                    outgoing.markChanged();
                    this.outbox.setPaused(true);
                    this.sendLogin();
                } else
                {
                    this.outbox.setPaused(false);
                }
            } else
            {
                // When attribute 104 is absent or zero, an unchanged list is marked, the outbox
                // paused and sendLogin queued at once, with no waiting rounds. A list already
                // marked changed falls through untouched.
                if(!outgoing.isChanged())
                {
                    outgoing.markChanged();
                    this.outbox.setPaused(true);
                    this.sendLogin();
                }
            }
            // A ping is scheduled after every command 37 packet, whichever retry path ran.
            this.outbox.schedulePing();
            
            // Entries are read only when attribute 13 is present and the nested packet 103 is
            // non-empty. Otherwise only the counts and the retry logic above take effect.
            if(packet.getInteger(13) != null && packet.getPacket(103) != null && packet.getPacket(103).getAttributes().size() > (0))
            {
                Enumeration enumeration;
                for(enumeration = packet.getPacket(103).enumerateAttributes(); enumeration.hasMoreElements();)
                {
                    Packet inner;
                    int innerType;
                    // Each element of 103 is a nested packet whose attribute 6 is its type. Type 0
                    // entries are skipped entirely, and attributes 6 and 10 must be present for
                    // intValue and unboxing.
                    if((innerType = (inner = ((Attribute) enumeration.nextElement()).getPacketValue()).getInteger(6).intValue()) != ((0)))
                    {
                        int status = inner.getInteger(10);
                        String key = inner.getString(8);
                        String label = inner.getString(9);
                        String callTarget = inner.getString(18);
                        String alias = inner.getString(139);
                        String homePhone = inner.getString(46);
                        inner.getString(30);
                        String mobilePhone = inner.getString(40);
                        String workPhone = inner.getString(41);
                        String email = inner.getString(42);
                        Buddy buddy;
                        // The entry is looked up by the name in attribute 8 when it is non-empty,
                        // and otherwise by the call target in attribute 18. New entries are still
                        // created with the possibly empty attribute 8 name as key.
                        buddy = outgoing.getEntry(key != null && key.length() > ((0)) ? key : callTarget);
                        
                        // Status 8 for the name "echo123" is rewritten to 2 before any store
                        // update. The same rewrite appears in commands 1 and 46.
                        if(status == (8) && "echo123".equals(key))
                            status = 2;
                        if(buddy == null)
                        {
                            // A status of 99 suppresses creation of an unknown entry, but an
                            // existing entry is still updated with 99 below.
                            if(status != (99))
                            {
                                Buddy newBuddy;
                                (newBuddy = new Buddy(key, innerType, status)).setCallTarget(callTarget);
                                newBuddy.setFullName(label);
                                newBuddy.setHomePhone(homePhone);
                                newBuddy.setMobilePhone(mobilePhone);
                                newBuddy.setEmail(email);
                                newBuddy.setWorkPhone(workPhone);
                                newBuddy.setAlias(alias);
                                outgoing.addEntry(newBuddy);
                            }
                        } else
                        {
                            buddy.setIndex(innerType);
                            // onStateChanged is called with the old availability before
                            // setAvailability overwrites it, so the store can compare both values.
                            this.store.onStateChanged(buddy, buddy.getAvailability(), status);
                            buddy.setAvailability(status);
                            buddy.setCallTarget(callTarget);
                            buddy.setFullName(label);
                            buddy.setHomePhone(homePhone);
                            buddy.setMobilePhone(mobilePhone);
                            buddy.setEmail(email);
                            buddy.setWorkPhone(workPhone);
                            buddy.setAlias(alias);
                        }
                    }
                }
                // Sorting and notifying happen once after all entries, not per entry, so the
                // listener receives the whole list in its sorted order.
                outgoing.sortEntries();
                this.eventSink.onMessage(outgoing);
            }
        } else
        {
            // Command 1 is a presence delta: attribute 11 sets the visible count, later echoed by
            // sendHeartbeat, and attribute 12 packs one contact per int.
            if(command == (1))
            {
                EntryStore outgoing;
                (outgoing = this.store.getContactList()).setVisibleCount(packet.getInteger(11).intValue());
                int[] ids;
                if((ids = packet.getIntArray(12)) != null)
                {
                    for(int i = 0; i < ids.length; i++)
                    {
                        // Bits 8 to 23 hold the contact id and the low 8 bits the status, and bits
                        // 24 to 31 are dropped by the mask. For example 0x012308 gives id 0x0123 =
                        // 291 and status 8.
                        int contactId = (ids[i] & 0xFFFF00) >> (8);
                        int status = ids[i] & 0xFF;
                        Buddy buddy;
                        
                        // Ids with no matching entry are ignored silently. No query is sent for
                        // them.
                        if((buddy = outgoing.findById(contactId)) != null)
                        {
                            if(status == (8) && buddy.getSkypeName().equals("echo123"))
                                status = 2;
                            this.store.onStateChanged(buddy, buddy.getAvailability(), status);
                            buddy.setAvailability(status);
                        }
                    }
                }
                // Sorting and notifying are skipped when the array is absent or empty, so an empty
                // delta causes no listener call.
                if(ids != null && ids.length > (0))
                {
                    outgoing.sortEntries();
                    this.eventSink.onMessage(outgoing);
                }
            } else
            {
                // Command 3 copies attribute 10 into the store's profile state. Command 24 is
                // passed to the dial handler unchanged.
                if((command) == (3))
                {
                    this.store.setProfileState(packet.getInteger(10).intValue());
                } else
                {
                    if(command == (24))
                    {
                        this.extensionHandler.handleDialPacket(packet);
                    } else
                    {
                        // Commands 59 and 55 carry chat summaries in nested packet 107, read only
                        // when attribute 13 is positive. Attribute 13 must be present, and when it
                        // is positive 107 must be too.
                        if(command == (59) || command == (55))
                        {
                            if(packet.getInteger(13).intValue() > (0))
                            {
                                Enumeration enumeration;
                                for(enumeration = packet.getPacket(107).enumerateAttributes(); enumeration.hasMoreElements();)
                                {
                                    Packet inner;
                                    int contactId = (inner = ((Attribute) enumeration.nextElement()).getPacketValue()).getInteger(19);
                                    Chat contact;
                                    
                                    // A chat not yet in the store is not created here. Its id is
                                    // queried with command 61 instead, and the summary is dropped.
                                    if((contact = this.store.getEvents().getContact(contactId)) == null)
                                    {
                                        this.sendChannelQuery(contactId);
                                        continue;
                                    }
                                    boolean wasValid = contact.isValid();
                                    String topic = inner.getString(20);
                                    int timestamp = inner.getInteger(23).intValue();
                                    // Server times are converted by subtracting
                                    // ProtocolConnection.serverTimeOffset. For example 1000 with
                                    // an offset of 40 is stored as 960. The same conversion is
                                    // used for commands 62 and 64.
                                    contact.setTimestamp(timestamp - ProtocolConnection.serverTimeOffset);
                                    Integer integer;
                                    
                                    if((integer = inner.getInteger(21)) != null)
                                        contact.setUnreadCount(integer.intValue());
                                    // The events are resorted after each summary, because the
                                    // timestamp and unread count may change the order.
                                    this.store.getEvents().sort();
                                    // The second argument is true only when the chat moved from
                                    // invalid to valid during this update.
                                    this.eventSink.onEntryState(contact, !wasValid && contact.isValid());
                                    // Chats not yet flagged get a channel info request. Command 62
                                    // sets the flag, so a chat is asked only until its full info
                                    // has arrived.
                                    if(!contact.isFlagged())
                                        this.sendChannelInfo(contact);
                                }
                            }
                        } else
                        {
                            // Command 62 is full chat info. The chat is found by the id in
                            // attribute 19, or by the member list text in attribute 25, or is
                            // created. i = 1 marks a chat created here.
                            if(command == (62))
                            {
                                int i = 0;
                                boolean foundByName = false;
                                int contactId = packet.getInteger(19);
                                Chat contact;
                                if((contact = this.store.getEvents().getContact(contactId)) == null && (contact = this.store.getEvents().getContactByName(packet.getString(25))) != null)
                                    foundByName = true;
                                if(contact == null)
                                {
                                    contact = new Chat(contactId);
                                    i = 1;
                                }
                                // contact is never null at this point, since it was either found
                                // or just created.
                                if(contact != null)
                                {
                                    // The serial is overwritten with attribute 19, which matters
                                    // when the chat was found by name under another id.
                                    contact.setSerial(contactId);
                                    int status;
                                    
                                    // Status 4 is applied and announced only when it differs from
                                    // the current type. Status 2 is applied silently, and any
                                    // other value is ignored.
                                    if((status = packet.getInteger(24).intValue()) != contact.getChatType() && status == (4))
                                    {
                                        contact.setChatType(status);
                                        this.eventSink.onChanged(contact);
                                    } else
                                    {
                                        if(status == (2))
                                            contact.setChatType(2);
                                    }
                                    // Attribute 11 becomes the status. Unflagged chats also get
                                    // level = max(status - 5, 0), for example 12 gives 7 and 3
                                    // gives 0, while flagged chats keep their level.
                                    int now = packet.getInteger(11);
                                    if(contact.isFlagged())
                                    {
                                        contact.setStatus(now);
                                    } else
                                    {
                                        contact.setStatus(now);
                                        contact.setLevel(Math.max(now - (5), (0)));
                                    }
                                    String topic = packet.getString(20);
                                    int marker = packet.getInteger(7).intValue();
                                    contact.setTimestamp(packet.getInteger(23).intValue() - ProtocolConnection.serverTimeOffset);
                                    boolean wasValid = contact.isValid();
                                    Integer integer;
                                    
                                    // The unread count is only ever raised here, never lowered.
                                    if((integer = packet.getInteger(116)) != null && integer.intValue() > contact.getUnreadCount())
                                        contact.setUnreadCount(integer.intValue());
                                    Tokenizer tokenizer = new Tokenizer(" ", packet.getString(25));
                                    // The members are rebuilt from the space-separated list
                                    // in attribute 25, and each name maps to
                                    // Chat.removedMarker.
                                    contact.clearMembers();
                                    for(; tokenizer.hasMoreTokens();)
                                    {
                                        String token = tokenizer.nextToken();
                                        contact.putMember(token, Chat.removedMarker);
                                    }
                                    // When the own name from the store is not among the rebuilt
                                    // members, the status is forced to 0.
                                    if(!contact.hasMember(this.store.getSelfName()))
                                        contact.setStatus(0);
                                    contact.setDisplayName(packet.getString(26));
                                    // Setting the flag stops later summaries from requesting
                                    // channel info for this chat again.
                                    contact.setFlagged(true);
                                    
                                    // A new chat is added to the store and announced with onEntry.
                                    // A chat found by name is also announced with onEntry. A chat
                                    // found by id only gets onEntryState.
                                    if(i != 0)
                                    {
                                        this.store.addConversationItem(contact);
                                        this.store.getEvents().sort();
                                        this.eventSink.onEntry(contact);
                                    } else
                                    {
                                        if(foundByName)
                                        {
                                            this.store.getEvents().sort();
                                            this.eventSink.onEntry(contact);
                                        } else
                                        {
                                            this.store.getEvents().sort();
                                            this.eventSink.onEntryState(contact, !wasValid && contact.isValid());
                                        }
                                    }
                                    
                                    // Messages queued on the chat before its info arrived are now
                                    // sent one by one, in polling order, until none remain.
                                    while(contact.hasPending())
                                        this.sendChannelEntry(contact, contact.pollPending());
                                }
                            } else
                            {
                                // Command 41 builds an account item from attributes 8, 30, 46 and
                                // 9, adds it to the store, resorts the events and announces it.
                                if(command == (41))
                                {
                                    AccountInfo account;
                                    (account = new AccountInfo()).setUsername(packet.getString(8));
                                    account.setDisplayName(packet.getString(30));
                                    account.setNickname(packet.getString(46));
                                    account.setPassword(packet.getString(9));
                                    this.store.addConversationItem(account);
                                    this.store.getEvents().sort();
                                    this.eventSink.onEntry(account);
                                } else
                                {
                                    // Command 46 fills in details for a known contact keyed by
                                    // attribute 8. An unknown key drops the packet. Attributes 10,
                                    // 34, 47, 49 and 35 must be present, because intValue is
                                    // called on them.
                                    if(command == (46))
                                    {
                                        String key = packet.getString(8);
                                        Buddy buddy;
                                        if((buddy = this.store.getContactList().getEntry(key)) != null)
                                        {
                                            buddy.setFullName(packet.getString(9));
                                            buddy.setHomePhone(packet.getString(46));
                                            buddy.setWebsite(packet.getString(37));
                                            buddy.setAge(packet.getInteger(34).intValue());
                                            buddy.setGender(packet.getInteger(49).intValue());
                                            packet.getString(39);
                                            packet.getString(36);
                                            packet.getString(38);
                                            packet.getInteger(35).intValue();
                                            packet.getString(45);
                                            
                                            int status;
                                            
                                            if((status = packet.getInteger(10).intValue()) == (8) && buddy.getSkypeName().equals("echo123"))
                                                status = 2;
                                            buddy.setAvailability(status);
                                            buddy.setCallTarget(packet.getString(18));
                                            buddy.setAlias(packet.getString(139));
                                            packet.getString(43);
                                            packet.getString(44);
                                            buddy.setMobilePhone(packet.getString(40));
                                            buddy.setEmail(packet.getString(42));
                                            buddy.setWorkPhone(packet.getString(41));
                                            packet.getInteger(47).intValue();
                                            // onTyped fires only when clearValueIfEquals reports
                                            // that slot 5 held a value matching attribute 6.
                                            // Otherwise the details are stored without a callback.
                                            if(this.timeoutSlots.clearValueIfEquals((5), packet.getInteger(6)))
                                                this.eventSink.onTyped(buddy);
                                        }
                                    } else
                                    {
                                        // Command 75 is handed whole to the dial handler. Command
                                        // 64 carries a message batch: attribute 13 is the count,
                                        // attribute 11 the newest sequence number and nested
                                        // packet 109 the messages.
                                        if(command == (75))
                                        {
                                            this.extensionHandler.confirmDialOut(packet);
                                        } else
                                        {
                                            if(command == (64))
                                            {
                                                int now = packet.getInteger(13);
                                                int contactId = packet.getInteger(19);
                                                if(now > (0))
                                                {
                                                    int marker = (4);
                                                    // Slot 4 is cleared on any non-empty batch, whether
                                                    // the chat was known or not.
                                                    this.timeoutSlots.clearValue(marker);
                                                    int timestamp = packet.getInteger(11);
                                                    Enumeration enumeration = packet.getPacket(109).enumerateAttributes();
                                                    Chat contact = this.store.getEvents().getContact(contactId);
                                                    int i = 0;
                                                    // A contact not yet stored is created and its
                                                    // channel info requested. With i = 1 it gets no unread
                                                    // count bumps, no sort and no listener calls below.
                                                    if(contact == null)
                                                    {
                                                        contact = new Chat(contactId);
                                                        this.sendChannelInfo(contact);
                                                        i = 1;
                                                    }
                                                    boolean wasValid = contact.isValid();
                                                    // i1 numbers the messages. It starts at timestamp -
                                                    // count and is incremented before each one, so a
                                                    // batch with timestamp 20 and count 3 numbers its
                                                    // messages 18, 19 and 20.
                                                    int i1 = timestamp - now;
                                                    while(enumeration.hasMoreElements())
                                                    {
                                                        Packet inner;
                                                        inner = ((Attribute) enumeration.nextElement()).getPacketValue();
                                                        i1++;
                                                        // A message is skipped when a nested attribute 145
                                                        // is present. It is also skipped when its number is
                                                        // at or below the chat's level and the chat already
                                                        // holds min(5, level) items or has a marked level.
                                                        // With level 19 and 5 items, 18 and 19 are skipped
                                                        // and 20 is inserted.
                                                        if(i1 <= contact.getLevel() && (contact.getItemCount() >= Math.min(5, contact.getLevel()) || contact.getMarkedLevel() != -1) || inner.getInteger(145) != null)
                                                            continue;
                                                        BaseMessage message;
                                                        (message = new BaseMessage()).setName(inner.getString(8));
                                                        message.setNameOverride(inner.getString(9));
                                                        message.setCode(inner.getInteger(111).shortValue());
                                                        // A code 5 message without text gets an empty title.
                                                        // Code 7 gets "/me " prefixed, or "/me " alone when
                                                        // text is absent, and any other code takes the text
                                                        // as is, null included.
                                                        if(inner.getString(27) == null && message.getCode() == ((5)))
                                                            message.setTitle("");
                                                        else
                                                        {
                                                            if(message.getCode() == (7))
                                                            {
                                                                if(inner.getString(27) != null)
                                                                    message.setTitle(new StringBuffer().append("/me ").append(inner.getString(27)).toString());
                                                                else
                                                                    message.setTitle("/me ");
                                                            } else
                                                                message.setTitle(inner.getString(27));
                                                        }
                                                        int timestamp2 = inner.getInteger(7).intValue();
                                                        message.setTimestamp(timestamp2 - ProtocolConnection.serverTimeOffset);
                                                        inner.getInteger(112).shortValue();
                                                        message.setValue(inner.getString(25));
                                                        // Codes 5, 1 and 4 each trigger a channel info
                                                        // request, and code 1 also flushes the chat's
                                                        // pending messages.
                                                        if(message.getCode() == 5 || message.getCode() == 1 || message.getCode() == 4)
                                                        {
                                                            this.sendChannelInfo(contact);
                                                            if(message.getCode() == 1)
                                                                while(contact.hasPending())
                                                                    this.sendChannelEntry(contact, contact.pollPending());
                                                        }
                                                        // The chat timestamp only moves forward, so an older
                                                        // batch cannot make the chat look older.
                                                        if(contact.getTimestamp() < message.getTimestamp())
                                                            contact.setTimestamp(message.getTimestamp());
                                                        contact.insertSorted(message);
                                                        if(i == 0)
                                                        {
                                                            // An existing pinned contact gains one unread
                                                            // message per inserted message.
                                                            if(contact.isPinned())
                                                                contact.setUnreadCount(contact.getUnreadCount() + 1);
                                                        }
                                                    }
                                                    // The status becomes the batch's newest sequence
                                                    // number, even for a chat created here. That chat is
                                                    // not added to the store in this branch.
                                                    contact.setStatus(timestamp);
                                                    
                                                    if(i == 0)
                                                    {
                                                        // onAttached runs before the sort, and onEntryState
                                                        // after it.
                                                        this.eventSink.onAttached(contact);
                                                        this.store.getEvents().sort();
                                                        this.eventSink.onEntryState(contact, !wasValid && contact.isValid());
                                                    }
                                                }
                                            } else
                                            {
                                                // Command 32 is the own profile. Each top-level
                                                // attribute with a known key sets one field, unknown
                                                // keys are ignored, and key 55 is converted by
                                                // toStatusCode.
                                                if(command == (32))
                                                {
                                                    ItemInfo itemInfo = this.store.getOwnProfile();
                                                    Enumeration enumeration;
                                                    for(enumeration = packet.enumerateAttributes(); enumeration.hasMoreElements();)
                                                    {
                                                        Attribute attr;
                                                        switch((attr = (Attribute) enumeration.nextElement()).getKey())
                                                        {
                                                            case (9):
                                                                itemInfo.setAddress(attr.getStringValue());
                                                                break;
                                                            case (40):
                                                                itemInfo.setSubtitle(attr.getStringValue());
                                                                break;
                                                            case (46):
                                                                itemInfo.setTag(attr.getStringValue());
                                                                break;
                                                            case (8):
                                                                itemInfo.setLabel(attr.getStringValue());
                                                                break;
                                                            case (41):
                                                                itemInfo.setHint(attr.getStringValue());
                                                                break;
                                                            case (42):
                                                                itemInfo.setIconName(attr.getStringValue());
                                                                break;
                                                            case (55):
                                                                itemInfo.setKind(toStatusCode(attr.getIntValue()));
                                                                break;
                                                        }
                                                    }

                                                    // Locking the profile is what lets sendStatus send,
                                                    // so a deferred status is replayed right after it.
                                                    itemInfo.lock();
                                                    // pendingState is reset before sendStatus runs. If
                                                    // sendStatus defers again because the worker is not
                                                    // logged in, the newly stored code is therefore not
                                                    // wiped.
                                                    final byte pendingState = this.pendingState;
                                                    if(this.pendingState != -1)
                                                    {
                                                        this.pendingState = -1;
                                                        this.sendStatus(pendingState);
                                                    }
                                                    try
                                                    {
                                                        // The kind is persisted under key 10. A full store
                                                        // is swallowed so that the slot clear and onOwnProfileSaved
                                                        // still happen.
                                                        storedSettings.writeByte((byte) (10), itemInfo.getKind());
                                                    }
                                                    catch (StorageFullException storageFullException)
                                                    {
                                                    }

                                                    // Slot 7 is cleared after the save, so a later
                                                    // notice of kind 18 or a slot 7 event finds it
                                                    // already consumed.
                                                    this.timeoutSlots.clearValue((7));
                                                    this.eventSink.onOwnProfileSaved();
                                                } else
                                                {
                                                    // Command 68 uses the chat id from attribute 29 and
                                                    // the details in nested packet 108, and acts only
                                                    // when 108 is non-empty. A chat created here from
                                                    // 108's attribute 19 is not added to the store.
                                                    if(command == (68))
                                                    {
                                                        int contactId = packet.getInteger(29);
                                                        Chat contact;
                                                        contact = this.store.getEvents().getContact(contactId);
                                                        Packet inner;
                                                        if((inner = packet.getPacket(108)) != null && inner.getAttributes().size() > (0))
                                                        {
                                                            if(contact == null)
                                                                contact = new Chat(inner.getInteger(19).intValue());
                                                            else
                                                                contact.setSerial(inner.getInteger(19).intValue());
                                                            // A closed chat is removed on the server with
                                                            // command 70, and setListener returns without
                                                            // touching the unread count or requesting info.
                                                            if(contact.isClosed())
                                                            {
                                                                this.sendChannelRemove(contact);
                                                                return;
                                                            }
                                                            // A pinned chat first sends its current level with
                                                            // attribute 62 set to 0, through
                                                            // sendChannelUpdateNow.
                                                            if(contact.isPinned())
                                                                this.sendChannelUpdateNow(contact);
                                                            
                                                            String topic = inner.getString(20);
                                                            Integer integer;
                                                            // Unlike command 62, the unread count here is replaced
                                                            // outright and reset to 0 when missing.
                                                            if((integer = inner.getInteger(21)) == null)
                                                                contact.setUnreadCount(0);
                                                            else
                                                                contact.setUnreadCount(integer.intValue());
                                                            this.sendChannelInfo(contact);
                                                        }
                                                    } else
                                                    {
                                                        // Command 5 reaches onLabel only when slot 6 reports
                                                        // a cleared value. Attributes 14 and 15 give the
                                                        // text and number.
                                                        if(command == (5))
                                                        {
                                                            if(this.timeoutSlots.clearValue((6)))
                                                                this.eventSink.onLabel(packet.getString(14), packet.getInteger(15).intValue());
                                                        } else
                                                        {
                                                            // Command 50 returns search results, and is ignored
                                                            // unless slot 8 reports a cleared value. Attribute
                                                            // 71 is the request id and attribute 106 the result
                                                            // type.
                                                            if(command == (50))
                                                            {
                                                                if(this.timeoutSlots.clearValue((8)))
                                                                {
                                                                    int status = packet.getInteger(71);
                                                                    int type;
                                                                    type = packet.getInteger(106).intValue();
                                                                    // Types 1, 2 and 5 start a fresh result list for
                                                                    // this id and reset slot 8 to null. Types 3 and 4
                                                                    // extend the list left by an earlier packet.
                                                                    if(type == (1) || type == (2) || type == (5))
                                                                    {
                                                                        this.store.pendingTransfer = new ResultList(status, type);
                                                                        this.timeoutSlots.setValue((8), null);
                                                                    }
                                                                    // Results are only accepted when the current list
                                                                    // has the same id. A mismatch resets slot 8 to null
                                                                    // and drops the packet. For example type 5 with id 7
                                                                    // creates list 7, matches and ends in
                                                                    // onSearchNoResults.
                                                                    if(this.store.pendingTransfer.getId() == status)
                                                                    {
                                                                        this.store.pendingTransfer.setKind(type);
                                                                        // Nested packet 105 must be present. Each element
                                                                        // adds one result built from attributes 8, 9 and 37.
                                                                        if(packet.getPacket(105).getAttributes().size() > (0))
                                                                        {
                                                                            Enumeration enumeration;
                                                                            for(enumeration = packet.getPacket(105).enumerateAttributes(); enumeration.hasMoreElements();)
                                                                            {
                                                                                Packet inner;
                                                                                inner = ((Attribute) enumeration.nextElement()).getPacketValue();
                                                                                SearchResult result = new SearchResult(inner.getString(8), inner.getString(9), inner.getString(37));
                                                                                this.store.pendingTransfer.addElement(result);
                                                                            }
                                                                        }
                                                                        // Kinds 3 and 4 hand the collected results to
                                                                        // onSession, and kind 5 calls onSearchNoResults. Kinds 1 and 2
                                                                        // only collect results.
                                                                        if(this.store.pendingTransfer.getKind() == (3) || this.store.pendingTransfer.getKind() == (4))
                                                                            this.eventSink.onSession(this.store.pendingTransfer);
                                                                        else
                                                                        {
                                                                            if(this.store.pendingTransfer.getKind() == (5))
                                                                                this.eventSink.onSearchNoResults();
                                                                        }
                                                                    } else
                                                                    {
                                                                        this.timeoutSlots.setValue((8), null);
                                                                    }
                                                                }
                                                            } else
                                                            {
                                                                // Command 48 reports a position for the contact with
                                                                // the id in attribute 6. Coordinates from 68 and 69
                                                                // are used only when the byte array in 67 is
                                                                // non-empty, otherwise (0, 0). A lookup miss passes
                                                                // null to onMove.
                                                                if(command == (48))
                                                                {
                                                                    int contactId = packet.getInteger(6);
                                                                    byte[] bytes;
                                                                    if((bytes = packet.getBytes(67)).length > (0))
                                                                    {
                                                                        int x = packet.getInteger(68);
                                                                        int y = packet.getInteger(69);
                                                                        this.eventSink.onMove(this.store.getContactList().findById(contactId), x, y);
                                                                    } else
                                                                    {
                                                                        this.eventSink.onMove(this.store.getContactList().findById(contactId), 0, 0);
                                                                    }
                                                                } else
                                                                {
                                                                    // Command 16 lists slots in nested packet 102,
                                                                    // indexed by attribute 72, and is ignored entirely
                                                                    // when the settings report legacy mode.
                                                                    if(command == (16))
                                                                    {
                                                                        if(!this.settings.isLegacy())
                                                                        {
                                                                            if(packet.getInteger(13).intValue() > (0) && packet.getPacket(102).getAttributes().size() > (0))
                                                                            {
                                                                                Enumeration enumeration;
                                                                                for(enumeration = packet.getPacket(102).enumerateAttributes(); enumeration.hasMoreElements();)
                                                                                {
                                                                                    Packet inner;
                                                                                    int slotIndex = (inner = ((Attribute) enumeration.nextElement()).getPacketValue()).getInteger(72);
                                                                                    Slot slot;
                                                                                    // An unknown index creates, stores and announces a
                                                                                    // new slot. A known one only has its timestamp
                                                                                    // updated. Slot timestamps are stored as received,
                                                                                    // without the serverTimeOffset subtraction used for
                                                                                    // chats.
                                                                                    if((slot = this.store.getEvents().getSlot(slotIndex)) == null)
                                                                                    {
                                                                                        Slot newSlot;
                                                                                        (newSlot = new Slot()).setIndex(slotIndex);
                                                                                        String title = inner.getString(8);
                                                                                        String description = inner.getString(9);
                                                                                        String location = inner.getString(73);
                                                                                        newSlot.setTimestamp(inner.getInteger(7).intValue());
                                                                                        int flags = inner.getInteger(74).intValue();
                                                                                        this.store.addSlot(newSlot);
                                                                                        this.store.getEvents().sort();
                                                                                        this.eventSink.onEntry(newSlot);
                                                                                    } else
                                                                                    {
                                                                                        boolean wasValid = slot.isValid();
                                                                                        String title = inner.getString(8);
                                                                                        String description = inner.getString(9);
                                                                                        String location = inner.getString(73);
                                                                                        int flags = inner.getInteger(74).intValue();
                                                                                        slot.setTimestamp(inner.getInteger(7).intValue());
                                                                                        this.store.getEvents().sort();
                                                                                        this.eventSink.onEntryState(slot, !wasValid && slot.isValid());
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else
                                                                    {
                                                                        if(command == (84))
                                                                            ;
                                                                        else
                                                                        {
                                                                            // Command 27 is a server notice, decoded by
                                                                            // handleServerNotice.
                                                                            if(command == (27))
                                                                                this.handleServerNotice(packet);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Attribute 98 is the notice kind and must be present, because it is unboxed into an int.
     * Attribute 99 is a free-form payload, and attribute 145 is an optional chat reference used
     * only by kind 6. Kinds not listed fall through with no effect.
     */
    private final void handleServerNotice(Packet packet)
    {
        int kind;
        kind = packet.getInteger(98);
        String payload;
        payload = packet.getString(99);
        Integer refId;
        refId = packet.getInteger(145);
        switch (kind)
        {
            case (9):
            case (10):
                // Kinds 9 and 10 both trigger onInit, and kind 67 is accepted and ignored.
                this.eventSink.onInit();
                break;

            case (6):
                if (refId != null)
                {
                    Chat contact;
                    // Only acts when attribute 145 is present and names a stored contact. The own
                    // name leaves its members, and the contact is reset to unflagged, hidden and
                    // status 0, then announced.
                    if ((contact = this.store.getEvents().lookupContact(refId.intValue())) != null)
                    {
                        contact.removeMember(this.store.getOwnProfile().label);
                        contact.setStatus(0);
                        contact.setFlagged(false);
                        contact.setVisible(false);
                        this.eventSink.onUserLeftChat(contact);
                    }
                }
                break;

            case (18):
                // The sentinel checks come first, so requests tagged with sentinelB or sentinelC
                // clear slot 7 without calling onOwnProfileRefused. Any other value in slot 7
                // triggers onOwnProfileRefused.
                if (this.timeoutSlots.clearValueIfEquals((7), ProtocolHandler.sentinelB))
                    return;
                if (this.timeoutSlots.clearValueIfEquals((7), ProtocolHandler.sentinelC))
                    return;
                if (this.timeoutSlots.clearValue((7)))
                    this.eventSink.onOwnProfileRefused();
                break;

            case (67):
                break;

            case (87):
            case (83):
                // Kinds 83 and 87 pass the kind and payload to the dial handler, which tells them
                // apart.
                this.extensionHandler.handleNotice(kind, payload);
                break;
        }
    }
    /**
     * Command 61 asks for a chat's full info, which the server answers with command 62. The 145 id
     * is reused when the chat already has a parent. Otherwise a new one is drawn and stored: with
     * the counter at 4 the first call uses 5, and later calls reuse 5.
     */
    private void sendChannelInfo(Chat contact)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((61))));
        packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
        if(contact.getParent() > ((0)))
            packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
        else
        {
            int id = this.nextId();
            packet.addAttribute(new Attribute((145), (0), new Integer(id)));
            contact.setParent(id);
        }
        this.outbox.enqueue(packet);
    }
    /**
     * Command 61 for a raw id, without attribute 145, since there is no Chat object to hold the id
     * yet. It is used for summaries of chats not yet stored.
     */
    private void sendChannelQuery(int id)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((61))));
        packet.addAttribute(new Attribute((19), (0), new Integer(id)));
        this.outbox.enqueue(packet);
    }
    /**
     * The login, registration and logout calls below only forward to the worker, which owns the
     * connection. isLoggedIn is the same check that sendStatus uses.
     */
    protected final void login(String userName, String password, boolean flag)
    {
        this.outbox.login(userName, password, flag);
    }
    protected final void loginWithCredential(Packet credential, boolean flag)
    {
        this.outbox.loginWithCredential(credential, flag);
    }
    protected final void sendRegistration(String userName, String password, String email, String fullName)
    {
        this.outbox.registerUser(userName, password, email, fullName);
    }
    protected final void logout()
    {
        this.outbox.logout();
    }
    protected final boolean cancelLogin()
    {
        return this.outbox.cancelLogin();
    }
    protected final boolean cancelRegistration()
    {
        return this.outbox.cancelRegistration();
    }
    protected final boolean isLoggedIn()
    {
        return this.outbox.isLoggedIn();
    }
    /**
     * Command 36 echoes the total count last received in command 37. It is queued after each login
     * callback and on event 2 from the slots.
     */
    private void sendUserInfoRequest()
    {
        Packet packet;
        (packet = new Packet(2, 2)).addAttribute(new Attribute((5), (0), new Integer((36))));
        packet.addAttribute(new Attribute((11), (0), new Integer(this.store.getContactList().totalCount)));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 30 with no other attributes. It is queued by command 37 at the moment the contact
     * list is first marked changed, while the outbox is paused.
     */
    private void sendLogin()
    {
        Packet packet;
        packet = new Packet(1, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((30))));
        this.outbox.enqueue(packet);
    }

    /**
     * Case 7 skips onOwnProfileTimeout for the same sentinels that handleServerNotice case 18
     * skips. For case 4 the payload must be a Chat, or the cast throws ClassCastException.
     */
    @Override
    public final void handleEvent(int eventType, Object payload)
    {
        switch (eventType)
        {
            // Event 2 re-sends the user info request, using the total count held at that moment.
            case (2):
                this.sendUserInfoRequest();
                break;

            case (5):
                this.eventSink.onFlush();
                break;

            case (7):
                if (payload == ProtocolHandler.sentinelB)
                    return;
                if (payload == ProtocolHandler.sentinelC)
                    return;
                this.eventSink.onOwnProfileTimeout();
                break;

            case (4):
                this.eventSink.onDetached((Chat) payload);
                break;

            case (6):
                this.eventSink.onClear();
                break;
        }
    }
    /**
     * Command 63 reports a chat's level, with attribute 115 as 1 or 0 from the flag, an optional
     * attribute 62 of 0, and the cached or newly drawn 145 id. The chat's visible state is set
     * from the same flag before the packet is built.
     */
    private void sendChannelUpdate(Chat contact, int level, boolean hidden, boolean removeMarker)
    {
        Packet packet;
        contact.setVisible(hidden);
        packet = new Packet();
        packet.addAttribute(new Attribute((5), (0), new Integer((63))));
        packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
        packet.addAttribute(new Attribute((11), (0), new Integer(level)));
        packet.addAttribute(new Attribute((115), (0), new Integer(hidden ? (1) : (0))));
        if(removeMarker)
            packet.addAttribute(new Attribute((62), (0), new Integer((0))));
        if(contact.getParent() > ((0)))
            packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
        else
        {
            int id = this.nextId();
            packet.addAttribute(new Attribute((145), (0), new Integer(id)));
            contact.setParent(id);
        }
        this.outbox.enqueue(packet);
    }
    /**
     * Sends the current level with the flag false and attribute 62 present. It is called from
     * command 68 for pinned chats.
     */
    protected final void sendChannelUpdateNow(Chat contact)
    {
        this.sendChannelUpdate(contact, contact.getLevel(), false, true);
    }
    /**
     * A marked level is preferred over the current level. Afterwards the level becomes -1, so
     * command 64's skip test only matches sequence numbers of -1 or lower.
     */
    protected final void sendChannelSyncAndClear(Chat contact)
    {
        if(contact.getMarkedLevel() != ((-1)))
        {
            this.sendChannelUpdate(contact, contact.getMarkedLevel(), true, false);
            contact.setLevel(-1);
        } else
            this.sendChannelUpdate(contact, contact.getLevel(), true, false);
    }
    /**
     * Command 58 with no other attributes. It is chosen over sendSessionClose when stored key 17
     * is not 2.
     */
    private void sendSessionReset()
    {
        Packet packet;
        packet = new Packet(1, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((58))));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 54 with no other attributes. Key 17 defaults to 2, so this is the choice when
     * nothing is stored.
     */
    private void sendSessionClose()
    {
        Packet packet;
        packet = new Packet(1, (2));
        packet.addAttribute(new Attribute((5), (0), new Integer((54))));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 67 addresses a chat by serial in attribute 29 rather than 19, with an empty text in
     * 27 and attribute 115 fixed at 1. The chat is marked visible first, and no 145 id is
     * attached.
     */
    protected final void sendNoticeTo(String name, Chat contact)
    {
        contact.setVisible(true);
        Packet packet;
        (packet = new Packet()).addAttribute(new Attribute((5), (0), new Integer((67))));
        packet.addAttribute(new Attribute((8), (3), name));
        packet.addAttribute(new Attribute((29), (0), new Integer(contact.getSerial())));
        packet.addAttribute(new Attribute((27), (3), ""));
        packet.addAttribute(new Attribute((115), (0), new Integer((1))));
        this.outbox.enqueue(packet);
    }
    /**
     * Called for each pending message drained in commands 62 and 64. Cases 1 and 5 delegate to
     * builders that also attach the chat's 145 id.
     */
    protected final void sendChannelEntry(Chat contact, BaseMessage message)
    {
        // Code 1 adds the members named in value (69), code 3 sends title as text (66) and code
        // 5 sets title as topic (71). Any other code is dropped.
        switch (message.code)
        {
            case (1):
                this.sendChannelTopic(contact, message.value);
                break;

            case (3):
                Packet packet;
                packet = new Packet(4, 2);
                packet.addAttribute(new Attribute((5), (0), new Integer((66))));
                packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
                packet.addAttribute(new Attribute((27), (3), message.title));
                if(contact.getParent() > ((0)))
                    packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
                else
                {
                    int id = this.nextId();
                    packet.addAttribute(new Attribute((145), (0), new Integer(id)));
                    contact.setParent(id);
                }
                this.outbox.enqueue(packet);
                break;

            case (5):
                this.sendChannelReceipt(contact, message.title);
                break;
        }
    }
    /**
     * Command 69 puts the given string in attribute 25, the same key that command 62 reads as the
     * space-separated member list.
     */
    protected final void sendChannelTopic(Chat contact, String topic)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((69))));
        packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
        packet.addAttribute(new Attribute((25), (3), topic));
        if(contact.getParent() > ((0)))
            packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
        else
        {
            int id = this.nextId();
            packet.addAttribute(new Attribute((145), (0), new Integer(id)));
            contact.setParent(id);
        }
        this.outbox.enqueue(packet);
    }
    /**
     * Command 45 with the id in attribute 6. sendUnsubscribe builds the same shape with command
     * 42.
     */
    protected final void sendSubscribe(int id)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((45))));
        packet.addAttribute(new Attribute((6), (0), new Integer(id)));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 43 with mode 2 in attribute 31, followed by a heartbeat. sendTrustJoin and
     * sendJoinAndSync use mode 1 and sendPartChannel mode 0.
     */
    protected final void sendJoinChannel(String channelId)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((43))));
        packet.addAttribute(new Attribute((8), (3), channelId));
        packet.addAttribute(new Attribute((31), (0), new Integer((2))));
        this.outbox.enqueue(packet);
        this.sendHeartbeat();
    }
    /**
     * Command 0 echoes the visible count last received in command 1. It follows the two join
     * variants and the disabled branch of onStatus.
     */
    private void sendHeartbeat()
    {
        Packet packet;
        packet = new Packet(2, (2));
        packet.addAttribute(new Attribute((5), (0), new Integer((0))));
        packet.addAttribute(new Attribute((11), (0), new Integer(this.store.getContactList().visibleCount)));
        this.outbox.enqueue(packet);
    }
    protected final void sendUnsubscribe(int id)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((42))));
        packet.addAttribute(new Attribute((6), (0), new Integer(id)));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 4 with no other attributes.
     */
    protected final void sendRefresh()
    {
        Packet packet;
        packet = new Packet(1, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((4))));
        this.outbox.enqueue(packet);
    }
    /**
     * Same packet as sendJoinAndSync, mode 1, but followed by a heartbeat instead of a user info
     * request.
     */
    protected final void sendTrustJoin(String channelId)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((43))));
        packet.addAttribute(new Attribute((8), (3), channelId));
        packet.addAttribute(new Attribute((31), (0), new Integer((1))));
        this.outbox.enqueue(packet);
        this.sendHeartbeat();
    }
    /**
     * Compares five string fields and adds one attribute per differing field, under the keys
     * command 32 reads them from. newInfo's fields must be non-null, since equals is called on
     * them. For example, when only the tag differs, the packet holds attributes 5 and 46 and true
     * is returned.
     */
    protected final boolean sendProfileUpdate(ItemInfo oldInfo, ItemInfo newInfo)
    {
        Packet packet;
        packet = new Packet(2, 2);
        boolean changed = false;
        packet.addAttribute(new Attribute((5), (0), new Integer((31))));
        if(!newInfo.address.equals(oldInfo.address))
        {
            packet.addAttribute(new Attribute((9), (3), oldInfo.address));
            changed = true;
        }

        if(!newInfo.tag.equals(oldInfo.tag))
        {
            packet.addAttribute(new Attribute((46), (3), oldInfo.tag));
            changed = true;
        }

        if(!newInfo.subtitle.equals(oldInfo.subtitle))
        {
            packet.addAttribute(new Attribute((40), (3), oldInfo.subtitle));
            changed = true;
        }

        if(!newInfo.hint.equals(oldInfo.hint))
        {
            packet.addAttribute(new Attribute((41), (3), oldInfo.hint));
            changed = true;
        }

        if(!newInfo.iconName.equals(oldInfo.iconName))
        {
            packet.addAttribute(new Attribute((42), (3), oldInfo.iconName));
            changed = true;
        }

        // Nothing is queued when no field differs, so a false return means no request was made. A
        // queued packet is tagged with sentinelA.
        if(changed)
        {
            packet.setValue(sentinelA);
            packet.markDone();
            this.outbox.enqueue(packet);
        }
        return changed;
    }
    /**
     * Command 49 with the name in attribute 70.
     */
    protected final void sendAccountName(String name)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((49))));
        packet.addAttribute(new Attribute((70), (3), name));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 52 with the limit in attribute 71. sendSetPresence uses the same key under command
     * 53.
     */
    protected final void sendSetLimit(int limit)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((52))));
        packet.addAttribute(new Attribute((71), (0), new Integer(limit)));
        this.outbox.enqueue(packet);
    }
    protected final void sendSetPresence(int presence)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((53))));
        packet.addAttribute(new Attribute((71), (0), new Integer(presence)));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 70 removes a chat on the server. It is used by command 68 when a chat is closed, and
     * draws a 145 id like the other chat builders.
     */
    protected final void sendChannelRemove(Chat contact)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((70))));
        packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
        if(contact.getParent() > ((0)))
            packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
        else
        {
            int id = this.nextId();
            packet.addAttribute(new Attribute((145), (0), new Integer(id)));
            contact.setParent(id);
        }
        this.outbox.enqueue(packet);
    }
    /**
     * Command 83 carries the whole array as one attribute, 151, of attribute type 6, rather than
     * one attribute per id.
     */
    protected final void sendIdBatch(int[] list)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((83))));
        packet.addAttribute(new Attribute((151), (6), list));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 71 sends the string in attribute 26, the key command 62 reads as the display name.
     * sendChannelEntry uses it for code 5 messages.
     */
    protected final void sendChannelReceipt(Chat contact, String receipt)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((71))));
        packet.addAttribute(new Attribute((19), (0), new Integer(contact.getSerial())));
        packet.addAttribute(new Attribute((26), (3), receipt));
        if(contact.getParent() > ((0)))
            packet.addAttribute(new Attribute((145), (0), new Integer((contact.getParent()))));
        else
        {
            int id = this.nextId();
            packet.addAttribute(new Attribute((145), (0), new Integer(id)));
            contact.setParent(id);
        }
        this.outbox.enqueue(packet);
    }

    /**
     * Command 39 with the username in 8, the password in 30 and empty strings in 9 and 18. onData
     * sends it with "echo123" and an empty password.
     */
    protected final void sendLoginCredentials(String username, String password)
    {
        Packet packet;
        packet = new Packet(5, (2));
        packet.addAttribute(new Attribute((5), (0), new Integer((39))));
        packet.addAttribute(new Attribute((8), (3), username));
        packet.addAttribute(new Attribute((30), (3), password));
        packet.addAttribute(new Attribute((9), (3), ""));
        packet.addAttribute(new Attribute((18), (3), ""));
        this.outbox.enqueue(packet);
    }

    /**
     * Also command 39, but without a password: the nickname goes in 18, and 9 is added only for a
     * non-null username.
     */
    protected final void sendLoginNick(String nickname, String username)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((39))));
        if(username != null)
            packet.addAttribute(new Attribute((9), (3), username));
        packet.addAttribute(new Attribute((18), (3), nickname));
        this.outbox.enqueue(packet);
    }
    /**
     * The same value goes in attributes 55 and 56: code 1 sends 2, code 0 sends 0 and any other
     * code sends 3. Read back through toStatusCode, 2 gives 1, 0 gives 0 and 3 gives 2, so codes
     * 0, 1 and 2 round-trip.
     */
    protected final void sendStatus(byte code)
    {
        // When not logged in or the own profile is unlocked, the code is stored instead. A later
        // call overwrites an earlier deferred code.
        if(this.outbox.isLoggedIn() && this.store.getOwnProfile().locked)
        {
            Packet packet;
            (packet = new Packet(3, (2))).addAttribute(new Attribute((5), (0), new Integer((31))));
            packet.addAttribute(new Attribute((55), (0), new Integer(code == 1 ? ((2)) : (code == 0 ? 0 : 3))));
            packet.addAttribute(new Attribute((56), (0), new Integer(code == 1 ? ((2)) : (code == 0 ? 0 : ((3))))));
            // Tagged with sentinelC so that its completion suppresses onOwnProfileRefused and
            // onOwnProfileTimeout.
            packet.setValue(ProtocolHandler.sentinelC);
            packet.markDone();
            this.outbox.enqueue(packet);
        } else
            this.pendingState = code;
    }
    /**
     * Mode 1 join followed by a user info request instead of a heartbeat.
     */
    protected final void sendJoinAndSync(String channelId)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((43))));
        packet.addAttribute(new Attribute((8), (3), channelId));
        packet.addAttribute(new Attribute((31), (0), new Integer((1))));
        this.outbox.enqueue(packet);
        this.sendUserInfoRequest();
    }
    protected final void sendPartChannel(String channelId)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((43))));
        packet.addAttribute(new Attribute((8), (3), channelId));
        packet.addAttribute(new Attribute((31), (0), new Integer((0))));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 2 with the sequence in attribute 10.
     */
    protected final void sendAck(int sequence)
    {
        Packet packet;
        packet = new Packet(2, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((2))));
        packet.addAttribute(new Attribute((10), (0), new Integer(sequence)));
        this.outbox.enqueue(packet);
    }
    /**
     * Command 40 with the target in 8 and the text in 30.
     */
    protected final void sendPrivateMessage(String target, String message)
    {
        Packet packet;
        packet = new Packet(3, 2);
        packet.addAttribute(new Attribute((5), (0), new Integer((40))));
        packet.addAttribute(new Attribute((8), (3), target));
        packet.addAttribute(new Attribute((30), (3), message));
        this.outbox.enqueue(packet);
    }
    /**
     * The store is restored first. Then the deferred status is queued, then session close or reset
     * chosen by key 17, then the user info request, so the worker receives them in that order.
     * Zeroing retryCount restarts command 37's waiting rounds.
     */
    public final void onLoginResult(boolean success, Hashtable properties)
    {
        this.store.restoreSession(success, properties);
        final byte pendingState = this.pendingState;
        if(this.pendingState != -1)
        {
            this.pendingState = -1;
            this.sendStatus(pendingState);
        }

        if (this.storedSettings.readByte((byte) (17), (byte) (2)) == 2)
            this.sendSessionClose();
        else
            this.sendSessionReset();

        this.retryCount = 0;
        this.sendUserInfoRequest();
    }
    /**
     * The enabled path matches onLoginResult and resets retryCount. The disabled path sends a
     * heartbeat, adds a session reset only in verbose mode, and leaves retryCount as it was. Both
     * paths end with a user info request.
     */
    public final void onStatus(boolean enabled, boolean registered, Hashtable properties)
    {
        this.store.restoreSessionFull(enabled, registered, properties);
        final byte pendingState = this.pendingState;
        if(this.pendingState != -1)
        {
            this.pendingState = -1;
            this.sendStatus(pendingState);
        }
        if(enabled)
        {
            if (this.storedSettings.readByte((byte) (17), (byte) (2)) == 2)
                this.sendSessionClose();
            else
                this.sendSessionReset();
            this.retryCount = 0;
        } else
        {
            this.sendHeartbeat();
            if(this.settings.isVerbose())
                this.sendSessionReset();
        }
        this.sendUserInfoRequest();
    }
    /**
     * The credentials packet is queued before the store is restored. Unlike the other login
     * callbacks, the deferred status is queued last, after the user info request.
     */
    public final void onData(Hashtable properties)
    {
        this.sendLoginCredentials("echo123", "");
        this.store.restoreSessionFromState(properties);
        this.retryCount = 0;
        this.sendUserInfoRequest();

        final byte pendingState = this.pendingState;
        if(this.pendingState != -1)
        {
            this.pendingState = -1;
            this.sendStatus(pendingState);
        }
    }
    /**
     * Forwards the event type and properties to the listener unchanged.
     */
    @Override
    public final void onEvent(int eventType, Hashtable properties)
    {
        this.eventSink.notifyUpdate(eventType, properties);
    }
    /**
     * The store is shut down before its profile state is set to 14, so the state change follows
     * the shutdown.
     */
    public final void notifyRefresh()
    {
        this.store.shutdown();
        this.store.setProfileState(14);
    }
    /**
     * Pre-increment makes the first id 1. Once the counter wraps past Integer.MAX_VALUE, ids are
     * negative and fail the "parent > 0" checks, so every such call draws a new id.
     */
    private int nextId()
    {
        this.idCounter++;
        return this.idCounter;
    }
    /**
     * Both onRemove and onUpdate only hand the code and properties to the store. onRemove sets the
     * profile state, and onUpdate reports an error.
     */
    public final void onRemove(int code, Hashtable properties)
    {
        this.store.setProfileState(code, properties);
    }

    public final void onUpdate(int code, Hashtable properties)
    {
        this.store.reportError(code, properties);
    }

    /**
     * Maps a received profile kind to the stored byte: 0 stays 0, 1 and 2 become 1, 3 becomes 2,
     * and anything else becomes -1.
     */
    private static final byte toStatusCode(int code)
    {
        switch (code)
        {
            case (0):
                return 0;
            case (2):
            case (1):
                return (1);
            case (3):
                return (2);
            default:
                return (-1);
        }
    }
    /**
     * Both background calls only forward to the worker: entering passes the delay in milliseconds,
     * and leaving resumes the connection.
     */
    protected final void enterBackground(long millis)
    {
        this.outbox.handleDisconnectDelay(millis);
    }
    protected final void leaveBackground()
    {
        this.outbox.resumeConnection();
    }
    /**
     * Only tells the listener to retry. No state here is reset.
     */
    public final void finish()
    {
        this.eventSink.onRetry();
    }

    /**
     * Three distinct objects are created once per class load. Since only identity matters, they
     * stay distinct for every instance.
     */
    static
    {
        sentinelA = new Object();
        sentinelB = new Object();
        sentinelC = new Object();
    }
}
