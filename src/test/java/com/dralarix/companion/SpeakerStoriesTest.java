/*
 * Drives the player, story edits and the story list against a connected speaker that has been
 * given stories by coin ID, section names and section lengths in seconds. Each test gets its host
 * from OtaPairingTest.connected() and checks each step with BleConnectTest.assertLine against
 * expected texts that stop partway through the JSON, so only their start is fixed. Story lengths
 * in the list are the sums of the section seconds, and they shrink when sections are deleted.
 */
package com.dralarix.companion;

import static com.dralarix.companion.BleConnectTest.assertLine;
import static com.dralarix.companion.OtaPairingTest.connected;

import com.dralarix.companion.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The player, story edits, and the story list (names decrypted) with deletions.
@RunWith(RobolectricTestRunner.class)
public class SpeakerStoriesTest {

    @Test
    public void playsTheCoinsStory() {
        AppHost host = connected();
        host.call("speaker.addStory(\"S0000001\", \"Fox Tales\", [\"Den\", \"Hunt\"], [120, 95])");
        // Placing the coin produces the coin ID, download state, refresh and playing-story events
        // checked below, in that order.
        host.call("speaker.coinPlaced(\"S0000001\")");
        assertLine(host, "EVENT onDeviceNFCIDResult {\"NFCID\":\"S0000001\"}");
        assertLine(host, "EVENT onDeviceDownLoadingStateResult [{\"downloadingStateCode\":2,");
        assertLine(host, "EVENT onRefreshFileInfoResult {\"onRefreshFile\":true}");
        // Sections are numbered from 1 in the order they were given.
        assertLine(host, "EVENT onPlayingStoryInfoResult {\"storyName\":\"Fox Tales\",\"storySection\":[{\"sectionIndex\":\"1\",\"sectionName\":\"Den\"},");
        host.call("playerOperationModule.setPlayChapter(2)");
        // Sets the play operation after choosing chapter 2, so the state event reports sectionNum
        // 2.
        host.call("playerOperationModule.setPlayOperation(0)");
        assertLine(host, "EVENT onPlayingStateResult {\"playingStateCode\":0,\"playingStateMsg\":\"暂停\",\"sectionNum\":2}");
        host.call("playerOperationModule.getPlayState()");
        assertLine(host, "EVENT onDevicePlayStateResult {\"currentPlayingFileListId\":1,\"playState\":0,\"downLoadState\":2,\"storyType\":0}");
        host.call("playerOperationModule.getPlayingStateAndInfo()");
        assertLine(host, "EVENT onDevicePlayingStateAndInfoResult {\"NFCID\":\"S0000001\",\"playingStateCode\":0,\"playingStateMsg\":\"暂停\",\"sectionNum\":2,\"storyName\":\"Fox Tales\"");
        host.call("playerOperationModule.getPlayList()");
        // totalStorage 3503359 is the 3500000 of free space that the settings tests read plus the
        // 3359 in use.
        assertLine(host, "EVENT onDeviceFileListResult {\"totalStorage\":3503359,\"useStorage\":3359,"); // 215 s downloaded
        host.call("speaker.batteryLow(15)");
        assertLine(host, "EVENT onLowPowerRemarkResult {\"onLowPowerRemark\":\"15\"}");
    }

    @Test
    public void editsStories() {
        AppHost host = connected();
        host.call("speaker.addStory(\"S0000002\", \"Owl Night\", [\"Dusk\", \"Moon\", \"Dawn\"], [60, 70, 80])");
        host.call("playerOperationModule.changeStoryName(\"Owl Night\", \"Owl Day\")");
        assertLine(host, "EVENT onDeviceChangeStoryNameResult {\"changeStoryNameResult\":true}");
        // Renames section 2 from "Moon" to "Sun"; the old name is passed along with the number.
        host.call("playerOperationModule.changeStorySectionName(2, \"Moon\", \"Sun\")");
        assertLine(host, "EVENT onDeviceChangeStorySectionNameResult {\"changeStorySectionNameByte\":true}");
        // Moves "Dawn" from position 3 to position 1, which is why the list below begins with Dawn
        // as section 1.
        host.call("playerOperationModule.changeSectionSequence(1, 3, \"Dawn\")");
        assertLine(host, "EVENT onDeviceChangeSectionSequenceResult {\"changeSectionSequenceResult\":true}");
        host.call("fileOperationModule.getStoryListInfo()");
        // The name change shows in the list, and StoryLong 210 is 60 + 70 + 80.
        assertLine(host, "EVENT onDeviceStoryListInfoResult {\"storys\":[{\"coinId\":\"S0000002\",\"StoryName\":\"Owl Day\",\"StoryLong\":\"210\",\"sections\":[{\"sectionNum\":\"1\",\"sectionName\":\"Dawn\"");
    }

    @Test
    public void listsAndDeletesStories() {
        AppHost host = connected();
        host.call("speaker.addStory(\"C0000001\", \"Bedtime\", [\"Moon\", \"Stars\"], [120, 95])");
        host.call("speaker.addStory(\"S0000001\", \"Fox Tales\", [\"Den\"], [60])");
        host.call("fileOperationModule.getStoryListInfo()");
        // StoryLong 215 is 120 + 95 for the two sections of Bedtime.
        assertLine(host, "EVENT onDeviceStoryListInfoResult {\"storys\":[{\"coinId\":\"C0000001\",\"StoryName\":\"Bedtime\",\"StoryLong\":\"215\",\"sections\":[{\"sectionNum\":\"1\",\"sectionName\":\"Moon\"");
        host.call("fileOperationModule.delCoinStorySections(\"C0000001\", [1])");
        assertLine(host, "EVENT onDeviceDeleteStorySectionsResult {\"isSuccessDelSecions\":true}");
        // An unknown coin deletes nothing and reports false rather than an error.
        host.call("fileOperationModule.delCoinStory(\"X0000009\")");
        assertLine(host, "EVENT onDeviceDeleteStorysResult {\"isSuccessDelStoryNum\":0,\"isSuccessDelStory\":false}");
        host.call("fileOperationModule.deleteMultipleCoinsAndChapters([{\"nfcID\": \"S0000001\"}, {\"nfcID\": \"X0000009\"}])");
        // The known coin is deleted; only the unknown one is named in failCoinID.
        assertLine(host, "EVENT onDeleteMultipleCoinsResult {\"status\":0,\"failChapterNum\":0,\"failCoinID\":\"X0000009\"}");
        host.call("fileOperationModule.getStoryListInfo()");
        // With section 1 (Moon, 120 s) gone, StoryLong drops to 95 and Stars is renumbered to
        // section 1.
        assertLine(host, "EVENT onDeviceStoryListInfoResult {\"storys\":[{\"coinId\":\"C0000001\",\"StoryName\":\"Bedtime\",\"StoryLong\":\"95\",\"sections\":[{\"sectionNum\":\"1\",\"sectionName\":\"Stars\"");

        // A chapter number above 127 reaches the speaker as its own byte.
        StringBuilder names = new StringBuilder(), seconds = new StringBuilder();
        // Builds 130 sections named P1 to P130, each 10 seconds long, as JSON array text.
        for (int i = 1; i <= 130; i++) {
            names.append(i > 1 ? "," : "").append("\"P").append(i).append('"');
            seconds.append(i > 1 ? "," : "").append(10);
        }
        host.call("speaker.addStory(\"S0000003\", \"Long\", [" + names + "], [" + seconds + "])");
        // Java bytes are signed, so chapter 130 taken as a byte is -126; the delete must still
        // succeed with status 1 and no failed chapter.
        host.call("fileOperationModule.deleteMultipleCoinsAndChapters([{\"nfcID\": \"S0000003\", \"chpaters\": [130]}])");
        assertLine(host, "EVENT onDeleteMultipleCoinsResult {\"status\":1,\"failChapterNum\":0,\"failCoinID\":\"\"}");
    }
}
