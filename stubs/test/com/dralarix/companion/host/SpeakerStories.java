// Stand-in for the speaker's story store (part of the speaker stand-in): the stories it holds per
// coin, listed, renamed, reordered and deleted on the app's requests. Names of custom coins (ids
// with a "C") are kept AES/CBC-encrypted as hex under the file-name key and IV the speaker hands out.
package com.dralarix.companion.host;

import com.common.CMD;
import com.facebook.react.bridge.ReadableArray;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SpeakerStories {
    static final class Section {
        String name, date = LocalDate.now().toString();
        int seconds, state; // download state: 0 none, 1 downloading, 2 done

        int size() {
            return state == 2 ? seconds * 16_000 : 0; // 128 kbit/s audio
        }
    }

    static final class Story {
        String coin, name;
        final List<Section> sections = new ArrayList<>();
    }

    final List<Story> stories = new ArrayList<>();
    private final SpeakerStandIn s;
    private final byte[] keyAndIv = new byte[48]; // 32-byte key, then 16-byte IV

    SpeakerStories(SpeakerStandIn s) {
        this.s = s;
        new SecureRandom().nextBytes(keyAndIv);
        s.on(CMD.DEVICE_GET_STORY_LIST_INFO, p -> {
            sendKey();
            if (stories.isEmpty()) s.reply(CMD.RESULT_STORY_LIST_INFO_EMPTY, new byte[0]);
            else s.reply(CMD.RESULT_STORY_LIST_INFO, utf8(text(false)));
        });
        s.on(CMD.DEVICE_CHANGE_STORY_NAME_INFO, p -> { // "old|new"
            String[] n = new String(p, StandardCharsets.UTF_8).split("\\|", 2);
            Story st = stories.stream().filter(x -> x.name.equals(n[0])).findFirst().orElse(null);
            if (st != null && n.length == 2) st.name = n[1];
            s.reply(CMD.RESULT_CHANGE_STORY_NAME_INFO, ok(st != null && n.length == 2));
        });
        s.on(CMD.DEVICE_CHANGE_STORY_SECTION_NAME_INFO, p -> { // {section, "old|new"}
            String[] n = new String(p, 1, p.length - 1, StandardCharsets.UTF_8).split("\\|", 2);
            Section sec = find(p[0] & 0xff, n[0]);
            if (sec != null && n.length == 2) sec.name = n[1];
            s.reply(CMD.RESULT_CHANGE_STORY_SECTION_NAME_INFO, ok(sec != null && n.length == 2));
        });
        s.on(CMD.DEVICE_CHANGE_SECTION_SEQUENCE_INFO, p -> { // {new place, section, its name}: move it there
            Section sec = find(p[1] & 0xff, new String(p, 2, p.length - 2, StandardCharsets.UTF_8));
            for (Story st : stories) {
                if (sec == null || !st.sections.remove(sec)) continue;
                st.sections.add(Math.max(0, Math.min(st.sections.size(), (p[0] & 0xff) - 1)), sec);
            }
            s.reply(CMD.RESULT_CHANGE_SECTION_SEQUENCE_INFO, ok(sec != null));
        });
        s.on(CMD.DEVICE_DELETE_FILE_STORY_INFO, p -> { // coin ids, one after another
            int n = 0;
            for (Story st; p.length > 0 && (st = story(p)) != null; n++) {
                stories.remove(st);
                p = Arrays.copyOfRange(p, st.coin.length(), p.length);
            }
            s.reply(CMD.RESULT_DELETE_DEVICE_STORYS, new byte[]{(byte) (p.length == 0 ? 1 : 0), (byte) n});
        });
        s.on(CMD.DEVICE_DELETE_SECTIONS_STORY_INFO, p -> { // coin id, then one byte per section
            Story st = story(p);
            int asked = st == null ? 0 : p.length - st.coin.length(), n = st == null ? 0 : deleteSections(st, p);
            s.reply(CMD.RESULT_DELETE_SECTIONS_STORY_INFO, new byte[]{(byte) (st != null && n == asked ? 1 : 0), (byte) n});
        });
        s.on(CMD.TELL_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS, p -> { // coin id [+ sections], "|" between coins
            ByteArrayOutputStream failed = new ByteArrayOutputStream();
            int failedSections = 0;
            for (int from = 0, to; from <= p.length; from = to + 1) {
                to = from;
                while (to < p.length && p[to] != '|') to++;
                byte[] part = Arrays.copyOfRange(p, from, to);
                Story st = story(part);
                if (st == null) {
                    if (failed.size() > 0) failed.write('|');
                    failed.writeBytes(part);
                } else if (part.length == st.coin.length()) {
                    stories.remove(st);
                } else {
                    failedSections += part.length - st.coin.length() - deleteSections(st, part);
                }
            }
            byte[] ids = failed.toByteArray(), r = new byte[ids.length + 2];
            r[0] = (byte) (ids.length == 0 && failedSections == 0 ? 1 : 0);
            r[1] = (byte) failedSections;
            System.arraycopy(ids, 0, r, 2, ids.length);
            s.reply(CMD.RESULT_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS, r);
        });
    }

    /** A story arrives (sections with their lengths); a custom coin's names are stored encrypted. */
    void add(String coin, String name, ReadableArray sectionNames, ReadableArray seconds) {
        stories.removeIf(x -> x.coin.equals(coin));
        Story st = new Story();
        st.coin = coin;
        st.name = stored(coin, name);
        for (int i = 0; i < sectionNames.size(); i++) {
            Section sec = new Section();
            sec.name = stored(coin, sectionNames.getString(i));
            sec.seconds = seconds.getInt(i);
            sec.state = coin.contains("C") ? 2 : 0; // stock stories download their audio when first played
            st.sections.add(sec);
        }
        stories.add(st);
    }

    Story byCoin(String coin) {
        return stories.stream().filter(x -> x.coin.equals(coin)).findFirst().orElse(null);
    }

    /** Hands the app the file-name key and IV (it stores them and decrypts the names with them). */
    void sendKey() {
        s.reply(CMD.RESULT_FILE_NAME_KEY_IV, keyAndIv);
    }

    /** The file list: total and used storage (KB, big-endian), then the stories with section sizes. */
    byte[] fileList() {
        long used = stories.stream().flatMap(x -> x.sections.stream()).mapToLong(x -> x.size() / 1024).sum();
        byte[] t = utf8(text(true));
        return ByteBuffer.allocate(8 + t.length).putInt((int) (s.storageKb + used)).putInt((int) used).put(t).array();
    }

    /** One line a story: coin-count<name>1-name#seconds$date[/size]|2-... */
    private String text(boolean sizes) {
        StringBuilder b = new StringBuilder();
        for (Story st : stories) {
            b.append(st.coin).append('-').append(st.sections.size()).append('<').append(st.name).append('>');
            for (int i = 0; i < st.sections.size(); i++) {
                Section sec = st.sections.get(i);
                b.append(i == 0 ? "" : "|").append(i + 1).append('-').append(sec.name).append('#').append(sec.seconds)
                        .append('$').append(sec.date).append(sizes ? "/" + sec.size() : "");
            }
            b.append('\n');
        }
        return b.toString();
    }

    private int deleteSections(Story st, byte[] p) {
        List<Section> gone = new ArrayList<>();
        for (int i = st.coin.length(); i < p.length; i++) {
            int n = p[i] & 0xff;
            if (n >= 1 && n <= st.sections.size() && !gone.contains(st.sections.get(n - 1))) gone.add(st.sections.get(n - 1));
        }
        st.sections.removeAll(gone);
        if (st.sections.isEmpty()) stories.remove(st);
        return gone.size();
    }

    /** The story whose coin id starts p. */
    private Story story(byte[] p) {
        String t = new String(p, StandardCharsets.ISO_8859_1);
        return stories.stream().filter(x -> t.startsWith(x.coin)).findFirst().orElse(null);
    }

    private Section find(int number, String name) {
        for (Story st : stories) {
            if (number >= 1 && number <= st.sections.size() && st.sections.get(number - 1).name.equals(name)) {
                return st.sections.get(number - 1);
            }
        }
        return null;
    }

    private String stored(String coin, String name) {
        if (!coin.contains("C")) return name;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 32, "AES"), new IvParameterSpec(keyAndIv, 32, 16));
            StringBuilder hex = new StringBuilder();
            for (byte x : c.doFinal(utf8(name))) hex.append(String.format("%02X", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(boolean ok) {
        return new byte[]{(byte) (ok ? 1 : 0)};
    }

    static byte[] utf8(String t) {
        return t.getBytes(StandardCharsets.UTF_8);
    }
}
