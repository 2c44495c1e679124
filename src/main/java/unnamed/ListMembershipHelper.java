package unnamed;

public class ListMembershipHelper {

    /**
     * 0 when not compressed, when either code is -1, or when the pair is in the matrix; 1 when only
     * in patterns; 2 otherwise. The matrix wins if both match.
     */
    public static final int classifyContact(ServerSettings serverSettings) {

        if (serverSettings.isCompressed()) {
            int maxlength;

            maxlength = serverSettings.getMobileCountryCode();

            int minlength;

            minlength = serverSettings.getMobileNetworkCode();

            if (maxlength != -1 && minlength != -1) {

                if (containsPair(maxlength, minlength, serverSettings.getMatrix())) {

                    return 0;
                }

                if (containsPair(maxlength, minlength, serverSettings.getPatterns())) {
                    return 1;
                }

                return 2;

            }
        }
        return 0;
    }

    /**
     * Every row needs at least two entries; an empty map gives false.
     */
    private static final boolean containsPair(int key,
                                              int value,
                                              int[][] map) {
        int index;
        index = 0;
        while (index < map.length) {
            if (map[index][0] == key && map[index][1] == value) {
                return true;
            }
            ++index;
        }

        return false;
    }


}
