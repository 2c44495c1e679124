/*
 * Shows one chat session as a scrolling list of message bubbles under a title bar that holds the
 * topic, and handles the toolbar commands for writing, adding people, listing participants,
 * setting the topic and leaving. build has to run first, because it creates the menu items, the
 * list and the topic row that the other methods use. Session callbacks ignore any session but this
 * view's own, and they refresh the topic, the per-message color indexes and the list. The list
 * pulls its rows through getRowCount and apply, and apply reads the colors that updateColorIndexes
 * records.
 */
package unnamed;

import java.util.Vector;

public final class ChatView extends BaseScreen implements NavigationListener, RowSource, ChatPresenter {

    private final Chat chatSession;
    private ScrollList messageList;

    private TextRow topicBar;
    private StatusHeaderItem inputBar;

    /**
     * The toolbar order is fixed here, and getCommands returns this same array after changing the
     * visibility of some entries.
     */
    private final MenuItem[] toolbarItems = new MenuItem[5];
    private MenuItem optionsAction;
    private MenuItem backAction;
    private MenuItem writeAction;
    private MenuItem addPeopleAction;
    private MenuItem participantsAction;
    private MenuItem setTopicAction;
    private MenuItem leaveAction;

    /**
     * Holds one color byte per message index, and it grows by doubling. colorIndexedUpTo counts
     * how many leading messages have already been colored.
     */
    private byte[] colorIndexes = new byte[10];
    private int colorIndexedUpTo;
    private String ownNick;

    /**
     * Set by updateModeration, and interceptKey also checks it.
     */
    private boolean canModerate;

    public ChatView(Chat chatSession) {
        this.chatSession = chatSession;
    }

    public final void build(MainCanvas canvas) {
        // Read once here. updateColorIndexes and findPreviousMessage compare sender names against
        // it to find the user's own messages.
        ownNick = getConfig().getOwnProfile().label;

        optionsAction = new MenuItem((short)134, 1);
        backAction = new MenuItem((short)31, 6);
        writeAction = new MenuItem((short)58);
        addPeopleAction = new MenuItem((short)10);
        participantsAction = new MenuItem((short)244);
        setTopicAction = new MenuItem((short)90);
        leaveAction = new MenuItem((short)127);

        toolbarItems[0] = writeAction;
        toolbarItems[1] = addPeopleAction;
        toolbarItems[2] = participantsAction;
        toolbarItems[3] = setTopicAction;
        toolbarItems[4] = leaveAction;

        messageList = new ScrollList(this);
        messageList.setMargins(3,0,0,0);

        // The input bar is set up as the title bar before the footer and message list; its owner is
        // set again in onAttached.
        inputBar = getAppState();
        inputBar.setOwner(this);
        topicBar = new TextRow((short)129);
        inputBar.setChild(topicBar);
        setTitleBar(inputBar);

        setFooter(createDefaultItem());
        addItem(messageList);

        updateModeration();
        setCommandListener(this);

        // The topic and colors are filled at once only when chatViewOpened returns false;
        // otherwise they wait for the session callbacks.
        if(!getConfig().chatViewOpened(chatSession)) {
            updateTopic(chatSession);
            updateColorIndexes(chatSession);
        }
    }

    protected final void onAttached() {
        inputBar.setOwner(this);
    }

    /**
     * canModerate is true only if some buddy other than the own account is not away. The Options
     * command is offered only when the user is also a channel operator.
     */
    private void updateModeration() {
        canModerate = false;
        ItemInfo self = getConfig().getOwnProfile();
        Vector users = getConfig().getMembers(chatSession);

        for(int i = 0; i < users.size(); i++) {
            Buddy contact = (Buddy)users.elementAt(i);
            if(contact.isBlocked() ||  contact.skypeName.equals(self.label)) continue;
            canModerate = true;
            break;
        }

        boolean modOption = isChannelOp() && canModerate;

        // The left command slot stays empty unless the user is an operator and canModerate is
        // true.
        setCommands(modOption? optionsAction : null, backAction);
    }

    private boolean isChannelOp() {
        // Counts the user as operator when the session reports the own profile label as a member.
        return chatSession.hasMember(getConfig().getOwnProfile().label);
    }

    /**
     * Visibility is worked out again on every call. Write needs more than one member, and Set
     * topic needs chat type 4 plus operator status. Add people and Participants keep whatever
     * visibility they already had.
     */
    public final MenuItem[] getCommands(MenuItem item) {
        int attrCount = chatSession.getMemberCount();
        writeAction.visible = attrCount > 1;
        leaveAction.visible = true;
        setTopicAction.visible = chatSession.getChatType() == 4 && isChannelOp();
        return toolbarItems;
    }

    protected final boolean interceptKey(int key) {
        // The fire or clear key opens the write box only with more than one member, operator
        // status and canModerate. In every other case it returns false so the key is handled
        // elsewhere.
        if(chatSession.getMemberCount() == 1 || !isChannelOp()) {
            return false;
        }
        if(canModerate && (keyMap.isFireKey(key) || keyMap.isClearKey(key))) {
            showWriteBox();
            return true;
        }
        return false;
    }

    public final void onSelection(MenuItem item) {
        ChatView canvas = this;

        if(item == writeAction) {
            int attrCount = chatSession.getMemberCount();
            if(attrCount > 1) {
                showWriteBox();
            }
        } else if(item == setTopicAction) {
            // The topic editor is prefilled with the current display name, allows up to 256
            // characters, and gets this view as its listener.
            PhoneNumberTextBox addDialog = new PhoneNumberTextBox(LocalizedText.getString((short)90), canvas.chatSession.getDisplayName(),256,0, canvas);
            addDialog.controller = canvas.getNavigator();
            canvas.showDisplayable(addDialog);
        } else if(item == addPeopleAction) {

            replaceScreen(new SelectionScreen(chatSession));

        } else if(item == leaveAction) {
            openScreen(new YesNoDialog((short)229, new LeaveChatAction(chatSession), (byte)0));
        } else if(item == participantsAction) {
            replaceScreen(new ParticipantsScreen(chatSession, getConfig().getOwnProfile().label));
        }

    }

    private void showWriteBox() {
        InputTextBox input = new InputTextBox(this);
        showDisplayable(input);
    }

    public final void onActivated() {
        dismiss();
    }

    /**
     * Receives the text typed in the write box. An empty string only closes the box; any other
     * text is sent, then the list is reloaded and repainted.
     */
    public final void createNamedFrame(String message) {
        dismiss();

        if(message.length() == 0) return;
        getConfig().sendChatMessage(chatSession, message);
        messageList.reload();
        flush();
    }

    public final void onAttached(Chat source) {
        if(source != chatSession) return;

        updateTopic(source);
        updateColorIndexes(source);

        messageList.reload();
        flush();
    }

    // Own messages get color 0; other senders alternate between 1 and 2 whenever the sender changes.
    private void updateColorIndexes(Chat contact) {
        int itemCount = contact.getItemCount();
        // Doubles until every message has a slot. For example, 25 messages grow the array from 10
        // to 20 and then to 40.
        while(itemCount > colorIndexes.length) {
            byte[] newArray = new byte[colorIndexes.length<<1];
            System.arraycopy(colorIndexes,0,newArray,0,colorIndexes.length);
            colorIndexes = newArray;
        }

        // Nothing new has arrived since the last pass, so there is nothing to color.
        if(itemCount == colorIndexedUpTo) return;

        // Coloring carries on from the nearest earlier message by someone else. If there is none,
        // lastIndex starts at 2, so the first other sender gets 1.
        int prevIdx = findPreviousMessage(contact, colorIndexedUpTo);
        String prevName = prevIdx != -1 ?
                contact.getItem(prevIdx).name : "";
        byte lastIndex = prevIdx != -1 ? colorIndexes[prevIdx] : 2;

        for(int i = colorIndexedUpTo; i < itemCount; i++) {
            BaseMessage message = contact.getItem(i);
            // Only code 3 messages get a color. Slots for other messages keep their earlier value,
            // 0 for a new array.
            if(message.code != 3) continue;
            String name = message.name;
            if(ownNick.equals(name)) {
                colorIndexes[i] = 0;
            } else if(name.equals(prevName)) {
                colorIndexes[i] = lastIndex;
            } else {
                prevName = name;
                // Traced for senders A, A, B, self, B, C: they get 1, 1, 2, 0, 2, 1. An own
                // message in between does not reset prevName.
                lastIndex = lastIndex == 1 ? (byte) 2 : 1;
                colorIndexes[i] = lastIndex;
            }
        }

        colorIndexedUpTo = itemCount;
    }

    /**
     * Scans backwards from originalItem minus one for the closest code 3 message not sent by
     * ownNick. It returns -1 when there is no such message or when originalItem is 0.
     */
    private int findPreviousMessage(Chat chatSession, int originalItem) {
        if(originalItem == 0) return -1;
        originalItem--;
        for(int i = originalItem; i >= 0; --i) {
            BaseMessage message = chatSession.getItem(i);
            if(message.code != 3) continue;
            if(!ownNick.equals(message.name)) {
                return i;
            }
        }
        return -1;
    }

    public final void onDetached(Chat source) {
        if(chatSession != source) return;
        updateTopic(source);
    }

    /**
     * Runs a full refresh of topic, colors, list and moderation commands for this session,
     * whatever the removed flag is.
     */
    public final void onEntryState(TimestampedEntity source, boolean removed) {
        if(source != chatSession) return;

        updateTopic(chatSession);
        updateColorIndexes((Chat)source);
        messageList.reload();
        updateModeration();
        flush();
    }

    private void updateTopic(Chat source) {
        // A null or blank display name falls back to the session label.
        if(source.getDisplayName() != null && source.getDisplayName().trim().length() > 0) {
            topicBar.text = source.getDisplayName();
        } else {
            topicBar.text = source.label;
        }
    }

    /**
     * Reuses the row passed in when there is one, and otherwise builds a new bubble. It returns
     * null when the session has no message at that index.
     */
    public final ListRow apply(ListRow item, int itemIndex) {
        MessageBubble bubble = (MessageBubble) item;

        if(bubble == null) {
            bubble = new MessageBubble(styleSource);
        }

        BaseMessage message = chatSession.getItem(itemIndex);
        if(message == null) return null;
        if(message.extra == null) {
            // The formatted timestamp is stored on the message so it is worked out only once.
            message.extra = TextUtil.formatTimestamp(message.timestamp);
        }

        int itemWidthHint = messageList.getListWidth();

        String content;
        switch(message.code) {
            case 7: {
                content = message.title != null ? message.title : "";
                break;
            }
            case 5: {
                content = LocalizedText.formatString((short)48, message.getName(), message.title);
                break;
            }
            case 4: {
                content = LocalizedText.formatString((short)128, message.getName());
                break;
            }
            case 1: {
                // Turns the space-separated value into a comma list, so "ann bob cy" becomes "ann,
                // bob, cy".
                StringBuffer args = new StringBuffer();
                Tokenizer tok = new Tokenizer(" ", message.value);

                while(tok.hasMoreTokens()) {
                    args.append(tok.nextToken());
                    if(tok.hasMoreTokens()) {
                        args.append(",").append(" ");
                    }
                }
                content = LocalizedText.formatString((short)8, message.getName(), args.toString());
                break;
            }
            default: {
                content = message.title;
            }
        }

        // A bubble that already holds wrapped lines keeps them. Only a bubble without lines wraps
        // content to the list width using the caption font.
        int[] items = bubble.getItems();
        if(items == null) {
            items = TextUtil.wrapLines(content, itemWidthHint, itemWidthHint, styleSource.getCaptionFont());
        } else {
            items = bubble.getItems();
        }

        bubble.setLabelAndItems(content,items);
        bubble.setType(message.code);
        bubble.setTitle(message.getName());
        bubble.setBadge(message.extra);

        String name = message.name;
        int code = message.code;

        BaseMessage prevMessage;
        // Marks a row whose previous message has the same sender name and the same code. The first
        // row is never marked.
        boolean strikeOut = itemIndex != 0 &&
                (prevMessage = chatSession.getItem(itemIndex - 1)).name.equals(name) && prevMessage.code == code;

        bubble.setStrikeOut(strikeOut);

        bubble.setColorIndex(colorIndexes[itemIndex]);

        return bubble;
    }

    /**
     * Tells the config that this session's view has closed.
     */
    public final void onEnter() {
        getConfig().chatViewClosed(chatSession);
    }

    public final int getRowCount() {
        return chatSession.getItemCount();
    }

    /**
     * Shows the new topic right away and passes it on through setChatTopic.
     */
    public final void setText(String message) {
        topicBar.text = message;
        getConfig().setChatTopic(chatSession, message);
    }

}
