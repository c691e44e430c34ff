/*
 * The rules that placements rest on: parsing a saved spot, what counts as a default, and the
 * anchor that each kind of spot gives.
 */
package com.telvadex.betterscoreboard.hudmanager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks HudPlacements' pure rules with no player or server: how parse reads a spot, when
 * isOwnDefault counts a spot as a default, and which sides and sizes anchorOf sets.
 */
class HudPlacementsTest {

    /**
     * Spaces, case, - and _ are ignored and fields past the third are dropped: TOP_CENTER becomes
     * Top, keeps only y, and -10 rises to 0. Centre becomes Center with both axes dropped. Right
     * keeps x, and 5000 comes down to 2000. A bare kind reads as 0,0.
     */
    @Test
    void parseNormalizesAliasesClampsAndKeepsOnlyPinnedAxes() {
        assertEquals(new HudPlacements.Placed("TopRight", 12, 30), HudPlacements.parse(" top-right; 12 ; 30 ;x"));
        assertEquals(new HudPlacements.Placed("Top", 0, 0), HudPlacements.parse("TOP_CENTER;50;-10"));
        assertEquals(new HudPlacements.Placed("Center", 0, 0), HudPlacements.parse("Centre;5;5"));
        assertEquals(new HudPlacements.Placed("Right", 2000, 0), HudPlacements.parse("Right;5000;7"));
        assertEquals(new HudPlacements.Placed("BottomLeft", 0, 0), HudPlacements.parse("BottomLeft"));
        assertNull(HudPlacements.parse("Left;ten;0"));
        assertNull(HudPlacements.parse("Sideways;1;1"));
        assertNull(HudPlacements.parse(" "));
    }

    /**
     * Spots are compared after parsing, so the trailing false and the y that Left drops do not
     * matter; an unparsed null counts as a default, and own may be null.
     */
    @Test
    void aSpotIsADefaultWhenItMatchesEitherDefaultOrDoesNotParse() {
        final HudPlacements.Placed fallback = HudPlacements.parse("TopRight;1;400");
        final HudPlacements.Placed own = HudPlacements.parse("Left;5;0");
        assertTrue(HudPlacements.isOwnDefault(HudPlacements.parse("topright;1;400;false"), fallback, own));
        assertTrue(HudPlacements.isOwnDefault(HudPlacements.parse("Left;5;9"), fallback, own));
        assertTrue(HudPlacements.isOwnDefault(null, fallback, own));
        assertFalse(HudPlacements.isOwnDefault(HudPlacements.parse("Left;6;0"), fallback, null));
    }

    /**
     * Corners pin two sides and edges one. A size is set only when above zero, so -1 and 0 are
     * left out. Sizes print first because they are set first.
     */
    @Test
    void anchorPinsTheSidesOfItsKindAndSetsOnlyPositiveSizes() {
        assertEquals("(Width: 280, Left: 3, Top: 4)",
                HudPlacements.anchorOf(HudPlacements.parse("TopLeft;3;4"), 280, 0).toString());
        assertEquals("(Height: 40, Right: 3, Bottom: 4)",
                HudPlacements.anchorOf(HudPlacements.parse("BottomRight;3;4"), 0, 40).toString());
        assertEquals("(Top: 4)", HudPlacements.anchorOf(HudPlacements.parse("Top;3;4"), -1, 0).toString());
        assertEquals("(Left: 3)", HudPlacements.anchorOf(HudPlacements.parse("Left;3;4"), 0, 0).toString());
    }
}
