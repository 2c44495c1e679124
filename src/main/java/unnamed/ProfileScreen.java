/*
 * Read-only screen for one Buddy: the title bar shows the display name, and a scroll panel lists
 * labelled fields. build reads the Buddy once, so later changes to it appear only when a new
 * screen is built. Only a back command is offered, on the right.
 */
package unnamed;

   public final class ProfileScreen
                extends BaseScreen {


 private final Buddy profile;

       
        private MenuItem backCommand;

        private InfoPanel profileForm;

  
        private IconRow container;

        private ScrollPanel profileView;

        public ProfileScreen(Buddy profile) {
            this.profile = profile;
        }

 

        public final void build(MainCanvas controller) {


            this.container = new IconRow((short) 64);

            final TextRow textField =
                    new TextRow(this.profile.getDisplayName());

            this.container.setChild(textField);

            // The InfoPanel gets skypeName and homePhone directly; the labels added below follow
            // in a fixed order.
            this.profileForm =
                    new InfoPanel(
                            this.profile.skypeName, this.profile.homePhone);

            this.profileForm.addLabel(
                    (short) 165,
                    this.profile.skypeName);

            // availability is cast to short and mapped by mapToIconIndex to a string id, and that
            // id is looked up as the status text.
            String currentStatus =
                    LocalizedText.getString(
                    LocalizedText.mapToIconIndex((short) this.profile.availability));

            this.profileForm.addLabel(
                    (short) 166, currentStatus);

            // age is always listed, as its decimal string.
            this.profileForm.addLabel(
                    (short) 163, Integer.toString(this.profile.age));

            // gender is turned into its decimal string and passed through TextUtil.formatBirthday
            // before display.
            String currentSex =
                    TextUtil.formatBirthday(Integer.toString(this.profile.gender));

            this.profileForm.addLabel(
                    (short) 161, currentSex);

            this.profileForm.addLabel(
                    (short) 162, this.profile.website);

            // email, mobilePhone and workPhone are optional; each is added only when it is neither
            // null nor empty, so missing values leave no blank rows.
            String mobileNumber = this.profile.email;

            if (mobileNumber != null && !"".equals(mobileNumber)) {

                this.profileForm.addLabel(
                        (short) 136, mobileNumber);

            }

            String homeNumber = this.profile.mobilePhone;

            if (homeNumber != null && !"".equals(homeNumber)) {

                this.profileForm.addLabel(
                        (short) 116, homeNumber);

            }

            String workNumber = this.profile.workPhone;

            if (workNumber != null && !"".equals(workNumber)) {

                this.profileForm.addLabel(
                        (short) 149, workNumber);

            }

            this.backCommand =
                    new MenuItem((short) 31, 6);

            this.profileView = new ScrollPanel();

            this.profileView.addChild(this.profileForm);

            // Title bar first, then footer, then the scrolling details.
            this.setTitleBar(this.container);

            this.setFooter(this.createDefaultItem());

            this.addItem(this.profileView);

            // The left command is null, and back sits on the right.
            this.setCommands(null, this.backCommand);
        }
  
}
