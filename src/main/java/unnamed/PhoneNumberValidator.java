/*
 * Decides locally whether a dialed string could be a phone number for a given mobile country code.
 * It uses a fixed table in which each row holds a code (kind), that country's dialing prefixes
 * (keys) and its calling codes (values). isPossibleNumber first asks hasInternationalPrefix
 * whether the string begins with one of the row's prefixes. If it does, the method strips prefixes
 * and rebuilds a "+"-led form that must carry a listed calling code right after the "+". For codes
 * 310 to 316, isSpecialRange routes the number to isNotCanadianAreaCode, which rejects listed area
 * codes after the leading "1". isDialable stands apart and inspects only the first character.
 */
package unnamed;

/**
 * All members are static and no method here writes the two arrays. Every lookup scans countryRules
 * in order and uses the first row whose kind equals the given code.
 */
public final class PhoneNumberValidator {

  /** International dialing prefixes and country calling codes, keyed by mobile country code. */
  private static final StringTable[] countryRules =
      {
          /* Turks and Caicos Islands */ new StringTable(376, new String[]{"00", "+", "011"}, new String[]{"1649"}),
          /* Trinidad and Tobago */ new StringTable(374, new String[]{"00", "+", "011"}, new String[]{"1868"}),
          /* Haiti */ new StringTable(372, new String[]{"00", "+"}, new String[]{"509"}),
          /* Dominican Republic */ new StringTable(370, new String[]{"00", "+", "011"}, new String[]{"1809", "1829", "1849"}),
          /* Cuba */ new StringTable(368, new String[]{"00", "+", "119"}, new String[]{"53"}),
          /* Falkland Islands */ new StringTable(750, new String[]{"00", "+"}, new String[]{"500"}),
          /* Dominica */ new StringTable(366, new String[]{"00", "+", "011"}, new String[]{"1767"}),
          /* Uruguay */ new StringTable(748, new String[]{"00", "+"}, new String[]{"598"}),
          /* Anguilla */ new StringTable(365, new String[]{"00", "+", "011"}, new String[]{"1264"}),
          /* Bahamas */ new StringTable(364, new String[]{"00", "+", "011"}, new String[]{"1242"}),
          /* Suriname */ new StringTable(746, new String[]{"00", "+"}, new String[]{"597"}),
          /* Aruba */ new StringTable(363, new String[]{"00", "+"}, new String[]{"297"}),
          /* Curacao */ new StringTable(362, new String[]{"00", "+"}, new String[]{"599"}),
          /* Paraguay */ new StringTable(744, new String[]{"00", "+", "002"}, new String[]{"595"}),
          /* St. Vincent */ new StringTable(360, new String[]{"00", "+", "011"}, new String[]{"1784"}),
          /* French Guiana */  new StringTable(742, new String[]{"00", "+"}, new String[]{"594"}),
          /* St. Lucia */ new StringTable(358, new String[]{"00", "+", "011"}, new String[]{"1758"}),
          /* Ecuador */ new StringTable(740, new String[]{"00", "+"}, new String[]{"593"}),
          /* St. Kitts and Nevis */ new StringTable(356, new String[]{"00", "+", "011"}, new String[]{"1869"}),
          /* Guyana */ new StringTable(738, new String[]{"00", "+", "001"}, new String[]{"592"}),
          /* Montserrat */ new StringTable(354, new String[]{"00", "+", "011"}, new String[]{"1664"}),
          /* Bolivia */ new StringTable(736, new String[]{"00", "+", "0010", "0011","0012", "0013"}, new String[]{"591"}),
          /* Grenada */ new StringTable(352, new String[]{"00", "+", "011"}, new String[]{"1473"}),
          /* Venezuela */ new StringTable(734, new String[]{"00", "+"}, new String[]{"58"}),
          /* Bermuda */ new StringTable(350, new String[]{"00", "+", "011"}, new String[]{"1441"}),
          /* Colombia */ new StringTable(732, new String[]{"00", "+", "005", "007", "009", "#555", "#999"}, new String[]{"57"}),
          /* British Virgin Islands */ new StringTable(348, new String[]{"00", "+", "011"}, new String[]{"1284"}),
          /* Chile */ new StringTable(730, new String[]{"00", "+"}, new String[]{"56"}),
          /* Cayman Islands */ new StringTable(346, new String[]{"00", "+", "011"}, new String[]{"1345"}),
          /* Antigua and Barbuda */ new StringTable(344, new String[]{"00", "+", "011"}, new String[]{"1268"}),
          /* Barbados */ new StringTable(342, new String[]{"00", "+", "011"}, new String[]{"1246"}),
          /* Brazil */ new StringTable(724, new String[]{"00", "+", "0014", "0015", "0021", "0023", "0031"}, new String[]{"55"}),
          /* French Antilles */ new StringTable(340, new String[]{"00", "+"}, new String[]{"590", "596"}),
          /* Argentina */ new StringTable(722, new String[]{"00", "+"}, new String[]{"54"}),
          /* Jamaica */ new StringTable(338, new String[]{"00", "+", "011"}, new String[]{"1876"}),
          /* Mexico */ new StringTable(334, new String[]{"00", "+"}, new String[]{"52"}),
          /* Peru */ new StringTable(716, new String[]{"00", "+"}, new String[]{"51"}),
          /* Virgin Islands (US) */ new StringTable(332, new String[]{"00", "+", "011"}, new String[]{"1340"}),
          /* Panama */ new StringTable(714, new String[]{"00", "+", "08800", "05500"}, new String[]{"507"}),
          /* Puerto Rico */ new StringTable(330, new String[]{"00", "+"}, new String[]{ "1787", "1939"}),
          /* Costa Rica */ new StringTable(712, new String[]{"00", "+"}, new String[]{"506"}),
          /* Nicaragua */ new StringTable(710, new String[]{"00", "+"}, new String[]{"505"}),
          /* Honduras */ new StringTable(708, new String[]{"00", "+"}, new String[]{"504"}),
          /* El Salvador */ new StringTable(706, new String[]{"00", "+"}, new String[]{"503"}),
          /* Guatemala */ new StringTable(704, new String[]{"00", "+"}, new String[]{"502"}),
          /* Belize */ new StringTable(702, new String[]{"00", "+"}, new String[]{"501"}),
          /* United States */ new StringTable(316, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(315, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(314, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(313, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(312, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(311, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* United States */ new StringTable(310, new String[]{"00", "+", "011"}, new String[]{"1"}),
          /* St. Pierre and Miquelon */ new StringTable(308, new String[]{"00", "+"}, new String[]{"508"}),
          /* Canada */ new StringTable(302, new String[]{"00", "+", "011"}, new String[]{"1403", "1587", "1780", "1587", "1250", "1778", "1604", "1778","1204", "1506", "1709", "1867","1902", "1416", "1647", "1519","1226", "1613", "1705", "1807","1905", "1289", "1418", "1581","1450", "1514", "1438", "1819","1306", "1343", "1579"}),
          /* Kosovo - Montenegro */ new StringTable(297, new String[]{"00", "+", "99"}, new String[]{"382"}),
          /* Liechtenstein */ new StringTable(295, new String[]{"00", "+"}, new String[]{"423"}),
          /* FYR Macedonia */ new StringTable(294, new String[]{"00", "+"}, new String[]{"389"}),
          /* Slovenia */ new StringTable(293, new String[]{"00", "+"}, new String[]{"386"}),
          /* San Marino */ new StringTable(292, new String[]{"00", "+"}, new String[]{"378"}),
          /* Greenland */ new StringTable(290, new String[]{"00", "+"}, new String[]{"299"}),
          /* Georgia */ new StringTable(289, new String[]{"00", "+", "810"}, new String[]{"995"}),
          /* Faroe Islands */ new StringTable(288, new String[]{"00", "+"}, new String[]{"298"}),
          /* Turkey */ new StringTable(286, new String[]{"00", "+"}, new String[]{"90"}),
          /* Bulgaria */ new StringTable(284, new String[]{"00", "+"}, new String[]{"359"}),
          /* Armenia */ new StringTable(283, new String[]{"00", "+"}, new String[]{"374"}),
          /* Cyprus */ new StringTable(280, new String[]{"00", "+"}, new String[]{"357"}),
          /* Malta */ new StringTable(278, new String[]{"00", "+"}, new String[]{"356"}),
          /* Albania */ new StringTable(276, new String[]{"00", "+"}, new String[]{"355"}),
          /* Iceland */ new StringTable(274, new String[]{"00", "+"}, new String[]{"354"}),
          /* Eritrea */ new StringTable(657, new String[]{"00", "+"}, new String[]{"291"}),
          /* Ireland */ new StringTable(272, new String[]{"00", "+"}, new String[]{"353"}),
          /* South Africa */ new StringTable(655, new String[]{"00", "+"}, new String[]{"27"}),
          /* Comoros */ new StringTable(654, new String[]{"00", "+"}, new String[]{"269"}),
          /* Luxembourg */ new StringTable(270, new String[]{"00", "+"}, new String[]{"352"}),
          /* Swaziland */ new StringTable(653, new String[]{"00", "+"}, new String[]{"268"}),
          /* Botswana */ new StringTable(652, new String[]{"00", "+"}, new String[]{"267"}),
          /* Portugal */ new StringTable(268, new String[]{"00", "+"}, new String[]{"351"}),
          /* Lesotho */ new StringTable(651, new String[]{"00", "+"}, new String[]{"266"}),
          /* Malawi */ new StringTable(650, new String[]{"00", "+"}, new String[]{"265"}),
          /* Gibraltar */ new StringTable(266, new String[]{"00", "+"}, new String[]{"350"}),
          /* Namibia */ new StringTable(649, new String[]{"00", "+"}, new String[]{"264"}),
          /* Zimbabwe */ new StringTable(648, new String[]{"00", "+"}, new String[]{"263"}),
          /* Mayotte */ new StringTable(647, new String[]{"00", "+"}, new String[]{"262"}),
          /* Madagascar */ new StringTable(646, new String[]{"00", "+"}, new String[]{"261"}),
          /* Germany */ new StringTable(262, new String[]{"00", "+"}, new String[]{"49"}),
          /* Zambia */ new StringTable(645, new String[]{"00", "+"}, new String[]{"260"}),
          /* Poland */ new StringTable(260, new String[]{"00", "+"}, new String[]{"48"}),
          /* Mozambique */ new StringTable(643, new String[]{"00", "+"}, new String[]{"258"}),
          /* Moldova */ new StringTable(259, new String[]{"00", "+"}, new String[]{"373"}),
          /* Burundi */ new StringTable(642, new String[]{"00", "+"}, new String[]{"257"}),
          /* Uganda */ new StringTable(641, new String[]{"00", "+", "000", "005", "007"}, new String[]{"256"}),
          /* Belarus */ new StringTable(257, new String[]{"00", "+", "810"}, new String[]{"375"}),
          /* Tanzania */ new StringTable(640, new String[]{"00", "+", "000", "005", "006"}, new String[]{"255"}),
          /* Kenya */ new StringTable(639, new String[]{"00", "+", "000"}, new String[]{"254"}),
          /* Ukraine */ new StringTable(255, new String[]{"00", "+", "810"}, new String[]{"380"}),
          /* Djibouti */ new StringTable(638, new String[]{"00", "+"}, new String[]{"253"}),
          /* Somalia */ new StringTable(637, new String[]{"00", "+"}, new String[]{"252"}),
          /* Ethiopia */ new StringTable(636, new String[]{"00", "+"}, new String[]{"251"}),
          /* Georgia */ new StringTable(252, new String[]{"00", "+"}, new String[]{"995"}),
          /* Rwanda */ new StringTable(635, new String[]{"00", "+"}, new String[]{"250"}),
          /* Sudan */ new StringTable(634, new String[]{"00", "+"}, new String[]{"249"}),
          /* Seychelles */ new StringTable(633, new String[]{"00", "+"}, new String[]{"248"}),
          /* Guinea-Bissau */ new StringTable(632, new String[]{"00", "+"}, new String[]{"245"}),
          /* Estonia */ new StringTable(248, new String[]{"00", "+"}, new String[]{"372"}),
          /* Angola */ new StringTable(631, new String[]{"00", "+"}, new String[]{"244"}),
          /* Latvia */ new StringTable(247, new String[]{"00", "+"}, new String[]{"371"}),
          /* Democratic Republic of Congo */ new StringTable(630, new String[]{"00", "+"}, new String[]{"243"}),
          /* Lithuania */ new StringTable(246, new String[]{"00", "+"}, new String[]{"370"}),
          /* Congo */ new StringTable(629, new String[]{"00", "+"}, new String[]{"242"}),
          /* Gabon */ new StringTable(628, new String[]{"00", "+"}, new String[]{"241"}),
          /* Finland */ new StringTable(244, new String[]{"00", "+","990", "994", "999" }, new String[]{"358"}),
          /* Equatorial Guinea */ new StringTable(627, new String[]{"00", "+"}, new String[]{"240"}),
          /* Sao Tome and Principe */ new StringTable(626, new String[]{"00", "+"}, new String[]{"239"}),
          /* Norway */ new StringTable(242, new String[]{"00", "+"}, new String[]{"47"}),
          /* Cape Verde */ new StringTable(625, new String[]{"00", "+"}, new String[]{"238"}),
          /* Cameroon */ new StringTable(624, new String[]{"00", "+"}, new String[]{"237"}),
          /* Sweden */ new StringTable(240, new String[]{"00", "+"}, new String[]{"46"}),
          /* Central African Republic */ new StringTable(623, new String[]{"00", "+"}, new String[]{"236"}),
          /* Chad */ new StringTable(622, new String[]{"00", "+", "15"}, new String[]{"235"}),
          /* Denmark */ new StringTable(238, new String[]{"00", "+"}, new String[]{"45"}),
          /* Nigeria */ new StringTable(621, new String[]{"00", "+", "009"}, new String[]{"234"}),
          /* Ghana */ new StringTable(620, new String[]{"00", "+"}, new String[]{"233"}),
          /* Sierra Leone */ new StringTable(619, new String[]{"00", "+"}, new String[]{"232"}),
          /* United Kingdom */ new StringTable(235, new String[]{"00", "+"}, new String[]{"44"}),
          /* Liberia */ new StringTable(618, new String[]{"00", "+"}, new String[]{"231"}),
          /* United Kingdom */ new StringTable(234, new String[]{"00", "+"}, new String[]{"44"}),
          /* Mauritius */ new StringTable(617, new String[]{"00", "+", "020"}, new String[]{"230"}),
          /* Benin */ new StringTable(616, new String[]{"00", "+"}, new String[]{"229"}),
          /* Austria */ new StringTable(232, new String[]{"00", "+", "0011", "0015", "0018", "0019"}, new String[]{"43"}),
          /* Togo */ new StringTable(615, new String[]{"00", "+"}, new String[]{"228"}),
          /* Slovakia */ new StringTable(231, new String[]{"00", "+"}, new String[]{"421"}),
          /* Niger */ new StringTable(614, new String[]{"00", "+"}, new String[]{"227"}),
          /* Czech Republic */ new StringTable(230, new String[]{"00", "+"}, new String[]{"420"}),
          /* Burkina Faso */ new StringTable(613, new String[]{"00", "+"}, new String[]{"226"}),
          /* Cote d'Ivoire */ new StringTable(612, new String[]{"00", "+"}, new String[]{"225"}),
          /* Switzerland */ new StringTable(228, new String[]{"00", "+"}, new String[]{"41"}),
          /* Guinea */ new StringTable(611, new String[]{"00", "+"}, new String[]{"224"}),
          /* Mali */ new StringTable(610, new String[]{"00", "+"}, new String[]{"223"}),
          /* Romania */ new StringTable(226, new String[]{"00", "+"}, new String[]{"40"}),
          /* Mauritania */ new StringTable(609, new String[]{"00", "+"}, new String[]{"222"}),
          /* Vatican City */ new StringTable(225, new String[]{"00", "+"}, new String[]{"379", "39"}),
          /* Senegal */ new StringTable(608, new String[]{"00", "+"}, new String[]{"221"}),
          /* Gambia */ new StringTable(607, new String[]{"00", "+"}, new String[]{"220"}),
          /* Libya */ new StringTable(606, new String[]{"00", "+"}, new String[]{"218"}),
          /* Italy */ new StringTable(222, new String[]{"00", "+"}, new String[]{"39"}),
          /* Tunisia */ new StringTable(605, new String[]{"00", "+"}, new String[]{"216"}),
          /* Morocco - Western Sahara */ new StringTable(604, new String[]{"00", "+"}, new String[]{"212"}),
          /* Serbia */ new StringTable(220, new String[]{"00", "+", "99"}, new String[]{"381"}),
          /* Algeria */ new StringTable(603, new String[]{"00", "+"}, new String[]{"213"}),
          /* Croatia */ new StringTable(219, new String[]{"00", "+"}, new String[]{"385"}),
          /* Egypt */ new StringTable(602, new String[]{"00", "+"}, new String[]{"20"}),
          /* Bosnia and Herzegovina */ new StringTable(218, new String[]{"00", "+"}, new String[]{"387"}),
          /* Hungary */ new StringTable(216, new String[]{"00", "+"}, new String[]{"36"}),
          /* Spain */ new StringTable(214, new String[]{"00", "+"}, new String[]{"34"}),
          /* Andorra */ new StringTable(213, new String[]{"00", "+"}, new String[]{"376"}),
          /* Monaco */ new StringTable(212, new String[]{"00", "+"}, new String[]{"377"}),
          /* France */ new StringTable(208, new String[]{"00", "+", "40", "50", "70", "90"}, new String[]{"33"}),
          /* Belgium */ new StringTable(206, new String[]{"00", "+"}, new String[]{"32"}),
          /* Russia */ new StringTable(250, new String[]{"00", "+"}, new String[]{"7"}),
          /* Netherlands */ new StringTable(204, new String[]{"00", "+"}, new String[]{"31"}),
          /* Greece */ new StringTable(202, new String[]{"00", "+"}, new String[]{"30"}),
          /* Palau */ new StringTable(552, new String[]{"00", "+", "011"}, new String[]{"680", "692"}),
          /* Micronesia */ new StringTable(550, new String[]{"00", "+", "011"}, new String[]{"691"}),
          /* Samoa */ new StringTable(549, new String[]{"00", "+", "0"}, new String[]{"685"}),
          /* Cook Islands */ new StringTable(548, new String[]{"00", "+"}, new String[]{"682"}),
          /* French Polynesia */ new StringTable(547, new String[]{"00", "+"}, new String[]{"689"}),
          /* New Caledonia */ new StringTable(546, new String[]{"00", "+"}, new String[]{"687"}),
          /* Kiribati */ new StringTable(545, new String[]{"00", "+"}, new String[]{"686"}),
          /* American Samoa */ new StringTable(544, new String[]{"00", "+", "011"}, new String[]{"1684"}),
          /* Wallis and Futuna */ new StringTable(543, new String[]{"00", "+", "19"}, new String[]{"681"}),
          /* Fiji */ new StringTable(542, new String[]{"00", "+"}, new String[]{"679"}),
          /* Vanuatu */ new StringTable(541, new String[]{"00", "+"}, new String[]{"678"}),
          /* Solomon Islands */ new StringTable(540, new String[]{"00", "+"}, new String[]{"677"}),
          /* Tonga */ new StringTable(539, new String[]{"00", "+"}, new String[]{"676"}),
          /* Papua New Guinea */ new StringTable(537, new String[]{"00", "+", "05"}, new String[]{"675"}),
          /* Nauru */ new StringTable(536, new String[]{"00", "+"}, new String[]{"674"}),
          /* Guam */ new StringTable(535, new String[]{"00", "+"}, new String[]{"1671"}),
          /* Northern Mariana Islands */ new StringTable(534, new String[]{"00", "+", "011"}, new String[]{"1670"}),
          /* New Zealand */ new StringTable(530, new String[]{"00", "+"}, new String[]{"64"}),
          /* Brunei Darussalam */ new StringTable(528, new String[]{"00", "+"}, new String[]{"673"}),
          /* Singapore */ new StringTable(525, new String[]{"00", "+", "001", "002", "008", "013", "018", "019"}, new String[]{"65"}),
          /* Thailand */ new StringTable(520, new String[]{"00", "+"}, new String[]{"66"}),
          /* Philippines */ new StringTable(515, new String[]{"00", "+"}, new String[]{"63"}),
          /* East Timor */ new StringTable(514, new String[]{"00", "+"}, new String[]{"670"}),
          /* Indonesia */ new StringTable(510, new String[]{"00", "+", "001", "007"}, new String[]{"62"}),
          /* Australia */ new StringTable(505, new String[]{"00", "+"}, new String[]{"61"}),
          /* Malaysia */ new StringTable(502, new String[]{"00", "+"}, new String[]{"60"}),
          /* Maldives */ new StringTable(472, new String[]{"00", "+"}, new String[]{"960"}),
          /* Bangladesh */ new StringTable(470, new String[]{"00", "+"}, new String[]{"880"}),
          /* North Korea */ new StringTable(467, new String[]{"00", "+"}, new String[]{"850"}),
          /* Taiwan */ new StringTable(466, new String[]{"00", "+", "002"}, new String[]{"886"}),
          /* China */ new StringTable(460, new String[]{"00", "+"}, new String[]{"86"}),
          /* Laos */ new StringTable(457, new String[]{"00", "+"}, new String[]{"856"}),
          /* Cambodia */ new StringTable(456, new String[]{"00", "+", "001"}, new String[]{"855"}),
          /* Macau */ new StringTable(455, new String[]{"00", "+"}, new String[]{"853"}),
          /* Hong Kong */ new StringTable(454, new String[]{"00", "+", "001", "0080", "009"}, new String[]{"852"}),
          /* Vietnam */ new StringTable(452, new String[]{"00", "+"}, new String[]{"84"}),
          /* Korea South */ new StringTable(450, new String[]{"00", "+", "001", "002"}, new String[]{"82"}),
          /* Japan */ new StringTable(441, new String[]{"00", "+"}, new String[]{"81"}),
          /* Japan */ new StringTable(440, new String[]{"00", "+"}, new String[]{"81"}),
          /* Turkmenistan */ new StringTable(438, new String[]{"00", "+", "810"}, new String[]{"993"}),
          /* Kyrgyzstan */ new StringTable(437, new String[]{"00", "+"}, new String[]{"996"}),
          /* Tajikistan */ new StringTable(436, new String[]{"00", "+", "810"}, new String[]{"992"}),
          /* Uzbekistan */ new StringTable(434, new String[]{"00", "+", "810"}, new String[]{"998"}),
          /* Iran */ new StringTable(432, new String[]{"00", "+"}, new String[]{"98"}),
          /* United Arab Emirates */ new StringTable(431, new String[]{"00", "+"}, new String[]{"971"}),
          /* United Arab Emirates */ new StringTable(430, new String[]{"00", "+"}, new String[]{"971"}),
          /* Nepal */ new StringTable(429, new String[]{"00", "+"}, new String[]{"977"}),
          /* Mongolia */ new StringTable(428, new String[]{"00", "+", "001"}, new String[]{"976"}),
          /* Qatar */ new StringTable(427, new String[]{"00", "+"}, new String[]{"974"}),
          /* Bahrain */ new StringTable(426, new String[]{"00", "+"}, new String[]{"973"}),
          /* Israel */ new StringTable(425, new String[]{"00", "+", "012", "013", "014"}, new String[]{"972"}),
          /* United Arab Emirates */ new StringTable(424, new String[]{"00", "+"}, new String[]{"971"}),
          /* Palestine */ new StringTable(423, new String[]{"00", "+"}, new String[]{"970", "972"}),
          /* Oman */ new StringTable(422, new String[]{"00", "+"}, new String[]{"968"}),
          /* Yemen */ new StringTable(421, new String[]{"00", "+"}, new String[]{"967"}),
          /* Saudi Arabia */ new StringTable(420, new String[]{"00", "+"}, new String[]{"966"}),
          /* Kuwait */ new StringTable(419, new String[]{"00", "+"}, new String[]{"965"}),
          /* Iraq */ new StringTable(418, new String[]{"00", "+"}, new String[]{"964"}),
          /* Syria */ new StringTable(417, new String[]{"00", "+"}, new String[]{"963"}),
          /* Jordan */ new StringTable(416, new String[]{"00", "+"}, new String[]{"962"}),
          /* Lebanon */ new StringTable(415, new String[]{"00", "+"}, new String[]{"961"}),
          /* Myanmar */ new StringTable(414, new String[]{"00", "+"}, new String[]{"95"}),
          /* Sri Lanka */ new StringTable(413, new String[]{"00", "+"}, new String[]{"94"}),
          /* Afghanistan */ new StringTable(412, new String[]{"00", "+"}, new String[]{"93"}),
          /* Pakistan */ new StringTable(410, new String[]{"00", "+"}, new String[]{"92"}),
          /* India */ new StringTable(405, new String[]{"00", "+"}, new String[]{"91"}),
          /* India */ new StringTable(404, new String[]{"00", "+"}, new String[]{"91"}),
          /* Bhutan */ new StringTable(402, new String[]{"00", "+"}, new String[]{"975"}),
          /* Kazakhstan */ new StringTable(401, new String[]{"00", "+", "810"}, new String[]{"7"}),
          /* Azerbaijan */ new StringTable(400, new String[]{"00", "+"}, new String[]{"994"}),
      };

  /**
   * Three-digit area codes that are rejected for codes 310 to 316 when they follow the leading
   * "1". Matching is by prefix and stops at the first hit, so the repeated entries ("268", "587",
   * "778") change no result. The list also holds codes that appear after a "1" in other rows, such
   * as "684" (American Samoa's "1684") and "876" (Jamaica's "1876"), so those are rejected under
   * 310 to 316 as well.
   */
  private static final String[] canadianAreaCodes =
      {"684",
          "264", "268",
          "242", "246", "268", "441",
          "403", "587", "780", "587", "250", "778", "604", "778",
          "204", "506", "709", "867", "902",
          "416", "647", "519", "226", "613", "705", "807", "905", "289",
          "418", "581", "450", "514", "438", "819",
          "306", "343", "579",
          "345", "767", "809", "829", "849", "473", "671", "876", "664", "670", "787", "939",
          "869", "758", "784", "868",
          "649", "284", "340"};

  /** Verify if e164 number is valid or not. This is a local validation. */
  public static final boolean isPossibleNumber(String number, int countryCode) {
    // -1 is the only code that rejects every number outright. Any other code that is missing from
    // the table reaches the final return and accepts every number.
    if (countryCode == -1) {
      return false;
    }

    // next holds the remainder chosen so far in one stripping pass. Its length gap from current
    // equals the length of the longest key matched so far in that pass.
    String next;
    // On the no-prefix path, current reaches the second table scan unchanged. On the prefix path,
    // it loses one key per pass of the loop below.
    String current = number;
    // Only the first row whose kind equals countryCode is examined. If such a row exists, a null
    // number throws here because startsWith is called on it. If no row matches, the number is
    // never read and the method returns true.
    if (hasInternationalPrefix(number, countryCode)) {
      // Passes repeat until no key is left at the front, so stacked prefixes all go. For example,
      // under a United States row, "+001..." loses "+" in one pass and "00" in the next, leaving
      // "1...". Every key in the table is non-empty and a pass runs only after some key matched,
      // so each pass removes at least one character and the loop ends.
      while (hasInternationalPrefix(current, countryCode)) {
        // Setting next equal to current makes the stripped length zero, so the first matching key
        // in this pass is always accepted.
        next = current;
        // Rows are scanned until the first one with a matching kind. The break after its keys
        // means later rows are never visited, just as in hasInternationalPrefix.
        for (int i = 0; i < countryRules.length; i++) {
          if (countryRules[i].kind == countryCode) {
            // Every key in the row is tried, not only the first one that matches, so a later and
            // longer key can replace an earlier shorter match.
            for (int j = 0; j < countryRules[i].keys.length; j++) {
              // The longest matching key is stripped, so a carrier prefix that begins with a
              // shorter key goes whole. For example, Bolivia's "0010591..." loses "0010", not only
              // "00", and becomes "+591...".
              if (current.startsWith(countryRules[i].keys[j]) && countryRules[i].keys[j].length() > current.length() - next.length()) {
                // This remainder may be overwritten within the same pass by a longer key. For
                // Singapore (525), "00165..." first matches "00" and then "001", and "001" wins,
                // leaving "65...".
                next = current.substring(countryRules[i].keys[j].length());
              }
            }
            // Once the matching row's keys are done, the scan stops, so both methods judge the
            // number by the same set of keys.
            break;
          }
        }
        // The chosen strip is applied, and the loop test then calls hasInternationalPrefix again
        // to decide whether another pass is needed. A remainder such as "65..." starts with no
        // key, so the loop ends after one pass.
        current = next;
      }
      // add + sign because of e164
      current = "+" + current;
    }
    // This second scan finds the same row. After stripping, current begins with "+", which every
    // row in the table lists, so the key branch below is always taken. Without a prefix, no key of
    // the row matches, and control reaches the return at the end of the row block.
    for (int i = 0; i < countryRules.length; i++) {
      if (countryRules[i].kind == countryCode) {
        // Keys are tried in table order and the first match decides. For a "+"-led string, "00"
        // fails and "+" matches, so the key length is 1.
        for (int j = 0; j < countryRules[i].keys.length; j++) {
          if (current.startsWith(countryRules[i].keys[j])) {
            // Any calling code in the row may follow the key, and the first one that matches wins.
            // Rows such as the Dominican Republic (370) and the French Antilles (340) list more
            // than one.
            for (int k = 0; k < countryRules[i].values.length; k++) {
              // startsWith with an offset compares the characters right after the key. For 310,
              // "+12125551234" has "1" at offset 1 and passes. "0114165551234" becomes
              // "+4165551234", has "4" there, matches no code and is rejected below.
              if (current.startsWith(countryRules[i].values[k], countryRules[i].keys[j].length())) {
                // For 310 to 316, the slice "+14165551234" becomes "4165551234", which starts with
                // the listed "416", so the number is rejected. "+12125551234" gives "2125551234",
                // which is not listed and passes. Every other country accepts the number once a
                // calling code matches.
                return (isSpecialRange(countryCode)) ? isNotCanadianAreaCode(current.substring(countryRules[i].keys[j].length() + 1)) : true; // plus one skips the leading 1 of the country code
              }
            }
            // A prefix matched but no calling code of the row follows it, so the number is
            // rejected. The row's remaining keys are not tried.
            return false;
          }
        }
        // Reached only by numbers that had no dialing prefix. For 310 to 316, a number longer than
        // nine characters is matched from its first character, after a leading "1", so
        // "4165551234" and "14165551234" fail. Shorter numbers and all other countries pass.
        return (isSpecialRange(countryCode) && current.length() > 9) ? isNotCanadianAreaCode(current.startsWith("1") ? current.substring(1) : current) : true;
      }
    }
    // if country was not in the table, it is a possible phone number.
    return true;
  }

  /**
   * Only codes 310 through 316 inclusive get the area-code check. The Canada row's code, 302, lies
   * outside this range, so its numbers are never passed to isNotCanadianAreaCode.
   */
  private static boolean isSpecialRange(int countryCode) {
    return (countryCode <= 316 && countryCode >= 310);
  }

  /**
   * Returns true as soon as number begins with any key of the first row whose kind equals
   * countryCode. An unknown code, or an empty number, which starts with no non-empty key, gives
   * false.
   */
  private static boolean hasInternationalPrefix(String number, int countryCode) {
    for (int i = 0; i < countryRules.length; i++) {
      if (countryRules[i].kind == countryCode) {
        for (int j = 0; j < countryRules[i].keys.length; j++) {
          // One match is enough here. The stripping loop in isPossibleNumber decides which key is
          // actually removed.
          if (number.startsWith(countryRules[i].keys[j])) {
            return true;
          }
        }
        // Later rows are not consulted, even if another row had the same kind.
        break;
      }
    }
    return false;
  }

  /** Verify if the string starts with a dialable character: '+', '*', '#' or a digit. */
  public static final boolean isDialable(String number) {
    // The length guard runs before charAt, so an empty string returns false instead of throwing. A
    // null string throws when length is called. Character.isDigit accepts Unicode decimal digits
    // from any script, not only ASCII '0' to '9', so such a first character also counts as
    // dialable.
    if (number.length() > 0 &&
        (number.charAt(0) == '+' // might be a +866...
            || number.charAt(0) == '*'
            || number.charAt(0) == '#'
            || Character.isDigit(number.charAt(0)))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns false at the first listed area code that number starts with, and true otherwise. An
   * empty string, or one shorter than three characters, starts with no entry and so returns true.
   */
  private static final boolean isNotCanadianAreaCode(String number) {
    for (int l = 0; l < canadianAreaCodes.length; l++) {
      // Only the start of the string is compared, so a listed code that appears later in the
      // number has no effect.
      if (number.startsWith(canadianAreaCodes[l])) {
        return false;
      }
    }
    return true;
  }
}
