/*
 * Picks playback tracks and tells the player when audio offload needs another look.
 * selectTracksOfType walks each renderer of the requested type and turns every track group into
 * candidates through a factory. It merges adaptively compatible candidates into groups and returns
 * the highest-ranked group together with its renderer index. getLanguageScore ranks a format's
 * language against a requested one. updateAudioOffload reads the constraints and parameters under
 * a lock and messages the player after releasing it.
 */
package track.selection;

import app.frame.DataHolder;
import app.video.TrackGroupArray;
import app.video.decode.MiscHelper;
import playback.Player;
import mediautil.Assertions;
import mediautil.MathUtil;
import collect.ComparatorDefaultsType;
import collect.DefaultsHolder;
import collect.DefaultsType;
import collect.PlatformDefaults;
import mediacore.AudioCapabilities;
import mediacore.Format;
import mediacore.TrackGroup;
import sorting.ScoreComparator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DefaultTrackSelector extends BaseTrackSelector {
    public static final DefaultsType DEFAULT_ORDER;
    /**
     * Held only while updateAudioOffload reads the constraints and parameters.
     */
    public final Object lock;
    public final Context context;
    public final MiscHelper eventLogger;
    public final ColorOnVideo constraints;
    public DataHolder parameters;
    public AudioCapabilities audioCapabilities;

    static {
        ScoreComparator comparator = new ScoreComparator(9);
        DEFAULT_ORDER = new ComparatorDefaultsType(comparator);
    }

    public DefaultTrackSelector(Context context, MiscHelper drainNames) {
        super();
        this.lock = new Object();
        ColorOnVideo defaults = ColorOnVideo.DEFAULT;
        // Keeping the application context rather than the given one avoids holding a shorter-lived
        // context such as an activity; a null context stays null.
        this.context = context != null ? context.getApplicationContext() : null;
        this.eventLogger = drainNames;
        if(defaults != null) {
            this.constraints = defaults;
        } else{
            defaults.getClass();
            AeCallback info = new AeCallback(defaults);
            info.setFrom(defaults);
            this.constraints = new ColorOnVideo(info);
        }

        this.audioCapabilities = AudioCapabilities.DEFAULT;
        boolean flag = this.constraints.constrainAudioChannelCount;
        // Channel-count constraints need a Context, so without one this only logs a warning and
        // construction goes on.
        if(flag && context == null) {
            Assertions.warn("DefaultTrackSelector", "Audio channel count constraints cannot be applied without reference to Context. Build the track selector instance with one of the non-deprecated constructors that take a Context argument.");
        }
    }

    /**
     * Scores a language match from 4 down to 0. A non-empty exact match scores 4. After
     * normalization, one string being a prefix of the other scores 3, and an equal part before the
     * first hyphen scores 2. Otherwise the score is 1 only when the flag is set and the format has
     * no language, else 0. For example, "en" against "en-US" gives 3, "en-GB" against "en-US"
     * gives 2, and "fr" against "en" gives 0.
     */
    public static int getLanguageScore(Format textTrackScore, String language, boolean audioTrackScore) {
        if(!TextUtils.isEmpty(language) && language.equals(textTrackScore.language)) {
            return 4;
        }
        String normalizedRequestedLanguage = DefaultTrackSelector.normalizeLanguage(language);
        String normalizedFormatLanguage = DefaultTrackSelector.normalizeLanguage(textTrackScore.language);
        if(normalizedFormatLanguage != null && normalizedRequestedLanguage != null) {
            if(!normalizedFormatLanguage.startsWith(normalizedRequestedLanguage) && !normalizedRequestedLanguage.startsWith(normalizedFormatLanguage)) {
                int sdkInt = MathUtil.SDK_INT;
                if (normalizedFormatLanguage.split("-", 2)[0].equals(normalizedRequestedLanguage.split("-", 2)[0])) {
                    return 2;
                }
                return 0;
            }

            return 3;
        }

        if (audioTrackScore && normalizedFormatLanguage == null) {
            return 1;
        }
        return 0;
    }

    /**
     * Treats an empty string and "und", the BCP 47 code for an undetermined language, as no
     * language and returns null; other strings come back unchanged.
     */
    public static String normalizeLanguage(String textFormat) {
        String textTrackLanguageNormalizer = TextUtils.isEmpty(textFormat) || TextUtils.equals(textFormat, "und") ? null : textFormat;
        return textTrackLanguageNormalizer;
    }

    /**
     * Returns null when no track of a matching renderer is eligible.
     */
    public static Pair selectTracksOfType(int trackType, MappedTrackInfo mappedTrackInfo, int[][][] formatSupport, TrackInfoFactory trackInfoFactory, Comparator trackScore) {
        ArrayList adaptiveSupport = new ArrayList();
        int rendererIndex = mappedTrackInfo.rendererCount;
        for(int i = 0; i < rendererIndex; ++i) {
            if(trackType == mappedTrackInfo.rendererTypes[i]) {
                TrackGroupArray trackGroups = mappedTrackInfo.trackGroups[i];
                for (int index = 0; index < trackGroups.length; ++index) {
                    TrackGroup trackGroup = trackGroups.get(index);
                    DefaultsHolder trackScores = trackInfoFactory.create(i, trackGroup, formatSupport[i][index]);
                    int trackScoreCount = trackGroup.length;
                    boolean[] selected = new boolean[trackScoreCount];
                    for(int trackScoreIndex = 0; trackScoreIndex < trackScoreCount; ++trackScoreIndex) {
                        TrackCandidate format = (TrackCandidate)trackScores.get(trackScoreIndex);
                        int support = format.getSelectionEligibility();
                        // Eligibility 0 skips a track, 1 makes it a group of its own, and any
                        // other value starts an adaptive group.
                        if(!selected[trackScoreIndex] && support != 0) {
                            AbstractCollection definition;
                            if(support == 1) {
                                definition = PlatformDefaults.of(format);
                            } else {
                                ArrayList adaptiveGroup = new ArrayList();
                                adaptiveGroup.add(format);
                                int nextIndex = trackScoreIndex + 1;
                                // Only later tracks with eligibility 2 that the first track
                                // accepts as compatible join. For example, with eligibilities [2,
                                // 1, 2, 2] and only tracks 0 and 3 compatible, the groups are [0,
                                // 3], [1] and [2].
                                for (int i4 = nextIndex; i4 < trackScoreCount; ++i4) {
                                    TrackCandidate nextFormat = (TrackCandidate) trackScores.get(i4);
                                    if (nextFormat.getSelectionEligibility() == 2 && format.isCompatibleForAdaptation(nextFormat)) {
                                        adaptiveGroup.add(nextFormat);
                                        selected[i4] = true;
                                    }
                                }
                                definition = adaptiveGroup;
                            }

                            adaptiveSupport.add(definition);
                        }
                    }
                }
            }
        }

        if(adaptiveSupport.isEmpty()) {
            return null;
        } else {
            List selectedTrackList = (List)Collections.max(adaptiveSupport, trackScore);
            int[] selectedTrackNumbers = new int[selectedTrackList.size()];
            for(int i = 0; i < selectedTrackList.size(); ++i) {
                selectedTrackNumbers[i] = ((TrackCandidate) selectedTrackList.get(i)).trackIndex;
            }
            // Every member of a group comes from the same track group, so the first candidate's
            // group and renderer index stand for all of them.
            TrackCandidate selectedFormat = (TrackCandidate) selectedTrackList.get(0);
            return Pair.create(new Definition(0, selectedFormat.trackGroup, selectedTrackNumbers), selectedFormat.rendererIndex);
        }
    }

    /**
     * Sends message 10 to the player's handler only when channel-count constraints are on, the SDK
     * is 32 or higher, and the parameters are set and enabled.
     */
    public final void updateAudioOffload() {
        boolean isOffloadable;
        Player player;
        synchronized (this.lock) {
            DataHolder holder;
            isOffloadable = false;
            if(this.constraints.constrainAudioChannelCount) {
                int sdkInt = MathUtil.SDK_INT;
                if(sdkInt >= 32) {
                    holder = this.parameters;
                    if(holder != null) {
                        isOffloadable = holder.enabled;
                    }
                }
            }
        }

        // The message is sent after the synchronized block ends, so the lock is not held while
        // calling into the player.
        if(isOffloadable) {
            // A listener that is not a Player throws ClassCastException here.
            player = (Player) this.listener;
            if(player != null) {
                player.handler.sendEmptyMessage(10);
            }
        }

    }
}
