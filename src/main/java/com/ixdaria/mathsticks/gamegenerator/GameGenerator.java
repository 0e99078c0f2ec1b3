/*
 * Builds a matchstick-equation puzzle. generateGame picks a random correct equation such as
 * 7+8=15, then changes some of its glyphs by adding, removing or shifting sticks until the result
 * no longer balances, and records the stick moves that turn that problem back into the solution.
 * The static tables map each glyph to the glyphs reachable by changing one or two sticks, together
 * with the stick slots involved. generateGame copies one entry, stamps its character position into
 * the copy and edits the problem string. Each glyph that lost sticks is paired with one that
 * gained sticks, so the stick taken from one fills the gap in the other, and failed candidates
 * restart the whole process.
 */
package com.ixdaria.mathsticks.gamegenerator;

import android.util.Log;

import de.congrace.exp4j.Calculable;
import de.congrace.exp4j.ExpressionBuilder;
import de.congrace.exp4j.UnknownFunctionException;
import de.congrace.exp4j.UnparsableExpressionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GameGenerator {

    /**
     * Unseeded shared generator used for every random choice, so there is no seed with which to
     * replay a run.
     */
    public static final Random RANDOM = new Random();
    /**
     * The order +, -, *, / matters: generateGame draws from the whole list, the first three or the
     * first two, so division is only reachable with allowDivision and multiplication only with
     * allowMultiplication or allowDivision.
     */
    public static final ArrayList<String> OPERATORS = new ArrayList<>();
    /**
     * Keyed by a solution glyph. Each entry turns that glyph into its target by adding sticks, so
     * its moves carry only a source point: the stick the player must take away from the problem. A
     * missing or empty list makes generateGame skip that glyph.
     */
    public static final HashMap<String, List<Permutation>> ADD_PERMUTATIONS = new HashMap<String, List<Permutation>>();
    /**
     * Entries take sticks away from the solution glyph, so their moves carry only a target point:
     * the slot where the player must put a stick back.
     */
    public static final HashMap<String, List<Permutation>> REMOVE_PERMUTATIONS = new HashMap<String, List<Permutation>>();
    /**
     * Entries shift sticks inside one glyph, keeping its stick count, so each move has both a
     * source and a target slot. Repeated entries weight the random pick; for 2, eight of the ten
     * entries lead to 5.
     */
    public static final HashMap<String, List<Permutation>> MOVE_PERMUTATIONS = new HashMap<String, List<Permutation>>();
    /**
     * loopCount is tested before it is incremented, so 26 picks are tried before generateGame
     * drops the current equation and draws a new one.
     */
    private static final int MAX_ATTEMPT_COUNT = 25;

    static {

        //Available operators
        OPERATORS.add("+");
        OPERATORS.add("-");
        OPERATORS.add("*");
        OPERATORS.add("/");

        //Permutations for Zero
        List<Permutation> permutations = new ArrayList<Permutation>();
        // A MovePoint is built with an index of -1. The real character position is written into a copy
        // when the permutation is chosen. The second argument is the stick slot within the glyph.
        permutations.add(new Permutation("0", "11", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 13)), new Move(null, new MovePoint(-1, 1))));
        // Two-move entries are listed in both orders of their moves. The i-th removed stick is
        // later paired with the i-th added one, so this order changes which sticks end up paired
        // in the final moves.
        permutations.add(new Permutation("0", "11", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 1)), new Move(null, new MovePoint(-1, 13))));
        REMOVE_PERMUTATIONS.put("0", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("0", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 7), null)));
        ADD_PERMUTATIONS.put("0", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("0", "9", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 9))));
        permutations.add(new Permutation("0", "6", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 5))));
        permutations.add(new Permutation("0", "9", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 9))));
        permutations.add(new Permutation("0", "6", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 5))));
        MOVE_PERMUTATIONS.put("0", permutations);

        //Permutations for One
        permutations = new ArrayList<Permutation>();
        // An empty list is still stored; generateGame treats empty and missing lists alike and
        // moves on to another pick.
        REMOVE_PERMUTATIONS.put("1", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("1", "7", Permutation.Type.ADD, new Move(new MovePoint(-1, 1), null)));
        permutations.add(new Permutation("1", "4", Permutation.Type.ADD, new Move(new MovePoint(-1, 7), null), new Move(new MovePoint(-1, 3), null)));
        permutations.add(new Permutation("1", "11", Permutation.Type.ADD, new Move(new MovePoint(-1, 9), null), new Move(new MovePoint(-1, 3), null)));
        permutations.add(new Permutation("1", "11", Permutation.Type.ADD, new Move(new MovePoint(-1, 3), null), new Move(new MovePoint(-1, 9), null)));
        permutations.add(new Permutation("1", "4", Permutation.Type.ADD, new Move(new MovePoint(-1, 3), null), new Move(new MovePoint(-1, 7), null)));
        ADD_PERMUTATIONS.put("1", permutations);
        permutations = new ArrayList<Permutation>();
        MOVE_PERMUTATIONS.put("1", permutations);

        //Permutations for Eleven
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("11", "1", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 9)), new Move(null, new MovePoint(-1, 3))));
        permutations.add(new Permutation("11", "1", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 3)), new Move(null, new MovePoint(-1, 9))));
        REMOVE_PERMUTATIONS.put("11", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("11", "0", Permutation.Type.ADD, new Move(new MovePoint(-1, 13), null), new Move(new MovePoint(-1, 1), null)));
        permutations.add(new Permutation("11", "0", Permutation.Type.ADD, new Move(new MovePoint(-1, 1), null), new Move(new MovePoint(-1, 13), null)));
        ADD_PERMUTATIONS.put("11", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("11", "4", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 9))));
        permutations.add(new Permutation("11", "4", Permutation.Type.MOVE, new Move(new MovePoint(-1, 7), new MovePoint(-1, 9))));
        MOVE_PERMUTATIONS.put("11", permutations);

        //Permutations for Two
        permutations = new ArrayList<Permutation>();
        REMOVE_PERMUTATIONS.put("2", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("2", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 11), null), new Move(new MovePoint(-1, 3), null)));
        permutations.add(new Permutation("2", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 3), null), new Move(new MovePoint(-1, 11), null)));
        ADD_PERMUTATIONS.put("2", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("2", "3", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 9))));
        permutations.add(new Permutation("2", "3", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 9))));
        // A 2 becomes a 5 by moving two sticks at once; the eight 2-to-5 entries against two
        // 2-to-3 entries make 5 the likelier target.
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 5)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 9))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 9)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 5))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 5)), new Move(new MovePoint(-1, 11), new MovePoint(-1, 9))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 9)), new Move(new MovePoint(-1, 11), new MovePoint(-1, 5))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 9)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 5))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 5)), new Move(new MovePoint(-1, 11), new MovePoint(-1, 9))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 11), new MovePoint(-1, 5)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 9))));
        permutations.add(new Permutation("2", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 9)), new Move(new MovePoint(-1, 11), new MovePoint(-1, 5))));
        MOVE_PERMUTATIONS.put("2", permutations);

        //Permutations for Three
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("3", "7", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 13)), new Move(null, new MovePoint(-1, 7))));
        permutations.add(new Permutation("3", "7", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 7)), new Move(null, new MovePoint(-1, 13))));
        REMOVE_PERMUTATIONS.put("3", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("3", "9", Permutation.Type.ADD, new Move(new MovePoint(-1, 3), null)));
        permutations.add(new Permutation("3", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 9), null), new Move(new MovePoint(-1, 3), null)));
        permutations.add(new Permutation("3", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 3), null), new Move(new MovePoint(-1, 9), null)));
        ADD_PERMUTATIONS.put("3", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("3", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 11))));
        permutations.add(new Permutation("3", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 5))));
        permutations.add(new Permutation("3", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 11))));
        permutations.add(new Permutation("3", "5", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 5))));
        MOVE_PERMUTATIONS.put("3", permutations);

        //Permutations for Four
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("4", "1", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 7)), new Move(null, new MovePoint(-1, 3))));
        permutations.add(new Permutation("4", "1", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 3)), new Move(null, new MovePoint(-1, 7))));
        REMOVE_PERMUTATIONS.put("4", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("4", "9", Permutation.Type.ADD, new Move(new MovePoint(-1, 13), null), new Move(new MovePoint(-1, 1), null)));
        permutations.add(new Permutation("4", "9", Permutation.Type.ADD, new Move(new MovePoint(-1, 1), null), new Move(new MovePoint(-1, 13), null)));
        ADD_PERMUTATIONS.put("4", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("4", "11", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 7))));
        permutations.add(new Permutation("4", "11", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 7))));
        MOVE_PERMUTATIONS.put("4", permutations);

        //Permutations for Five
        permutations = new ArrayList<Permutation>();
        REMOVE_PERMUTATIONS.put("5", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("5", "9", Permutation.Type.ADD, new Move(new MovePoint(-1, 5), null)));
        permutations.add(new Permutation("5", "6", Permutation.Type.ADD, new Move(new MovePoint(-1, 9), null)));
        permutations.add(new Permutation("5", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 9), null), new Move(new MovePoint(-1, 5), null)));
        permutations.add(new Permutation("5", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 5), null), new Move(new MovePoint(-1, 9), null)));
        ADD_PERMUTATIONS.put("5", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("5", "3", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "3", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 11)), new Move(new MovePoint(-1, 9), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 11)), new Move(new MovePoint(-1, 5), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 9), new MovePoint(-1, 11))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 5), new MovePoint(-1, 11))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 11)), new Move(new MovePoint(-1, 5), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 9), new MovePoint(-1, 11))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 11)), new Move(new MovePoint(-1, 9), new MovePoint(-1, 3))));
        permutations.add(new Permutation("5", "2", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 5), new MovePoint(-1, 11))));
        MOVE_PERMUTATIONS.put("5", permutations);

        //Permutations for Six
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("6", "5", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 9))));
        REMOVE_PERMUTATIONS.put("6", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("6", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 5), null)));
        ADD_PERMUTATIONS.put("6", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("6", "9", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 9))));
        permutations.add(new Permutation("6", "0", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 7))));
        permutations.add(new Permutation("6", "9", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 9))));
        permutations.add(new Permutation("6", "0", Permutation.Type.MOVE, new Move(new MovePoint(-1, 5), new MovePoint(-1, 7))));
        MOVE_PERMUTATIONS.put("6", permutations);

        //Permutations for Seven
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("7", "1", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 1))));
        REMOVE_PERMUTATIONS.put("7", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("7", "3", Permutation.Type.ADD, new Move(new MovePoint(-1, 13), null), new Move(new MovePoint(-1, 7), null)));
        permutations.add(new Permutation("7", "3", Permutation.Type.ADD, new Move(new MovePoint(-1, 7), null), new Move(new MovePoint(-1, 13), null)));
        ADD_PERMUTATIONS.put("7", permutations);
        permutations = new ArrayList<Permutation>();
        MOVE_PERMUTATIONS.put("7", permutations);

        //Permutations for Eight
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("8", "6", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 5))));
        permutations.add(new Permutation("8", "0", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 7))));
        permutations.add(new Permutation("8", "9", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 9))));
        // An 8 can lose one stick to give 6, 0 or 9, or two sticks to give 2, 5 or 3, so picking
        // it can cost one or two of the moves.
        permutations.add(new Permutation("8", "2", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 11)), new Move(null, new MovePoint(-1, 3))));
        permutations.add(new Permutation("8", "5", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 9)), new Move(null, new MovePoint(-1, 5))));
        permutations.add(new Permutation("8", "3", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 9)), new Move(null, new MovePoint(-1, 3))));
        permutations.add(new Permutation("8", "2", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 3)), new Move(null, new MovePoint(-1, 11))));
        permutations.add(new Permutation("8", "5", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 5)), new Move(null, new MovePoint(-1, 9))));
        permutations.add(new Permutation("8", "3", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 3)), new Move(null, new MovePoint(-1, 9))));
        REMOVE_PERMUTATIONS.put("8", permutations);
        permutations = new ArrayList<Permutation>();
        ADD_PERMUTATIONS.put("8", permutations);
        permutations = new ArrayList<Permutation>();
        MOVE_PERMUTATIONS.put("8", permutations);

        //Permutations for Nine
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("9", "3", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 3))));
        permutations.add(new Permutation("9", "5", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 5))));
        permutations.add(new Permutation("9", "4", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 13)), new Move(null, new MovePoint(-1, 1))));
        permutations.add(new Permutation("9", "4", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 1)), new Move(null, new MovePoint(-1, 13))));
        REMOVE_PERMUTATIONS.put("9", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("9", "8", Permutation.Type.ADD, new Move(new MovePoint(-1, 9), null)));
        ADD_PERMUTATIONS.put("9", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("9", "6", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 5))));
        permutations.add(new Permutation("9", "0", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 7))));
        permutations.add(new Permutation("9", "0", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 7))));
        permutations.add(new Permutation("9", "6", Permutation.Type.MOVE, new Move(new MovePoint(-1, 9), new MovePoint(-1, 5))));
        MOVE_PERMUTATIONS.put("9", permutations);

        //Permutations for *
        permutations = new ArrayList<Permutation>();
        // Operator entries use slots 0 to 3; here * loses the stick at slot 0 and becomes /.
        permutations.add(new Permutation("*", "/", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 0))));
        REMOVE_PERMUTATIONS.put("*", permutations);
        permutations = new ArrayList<Permutation>();
        ADD_PERMUTATIONS.put("*", permutations);
        permutations = new ArrayList<Permutation>();
        // Turning * into + moves two sticks, so with numberOfMoves 1 the move-count check always
        // rejects these entries.
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 1), new MovePoint(-1, 2)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 0))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 2)), new Move(new MovePoint(-1, 1), new MovePoint(-1, 0))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 0)), new Move(new MovePoint(-1, 1), new MovePoint(-1, 2))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 1), new MovePoint(-1, 0)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 2))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 1), new MovePoint(-1, 2)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 0))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 2)), new Move(new MovePoint(-1, 1), new MovePoint(-1, 0))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 1), new MovePoint(-1, 0)), new Move(new MovePoint(-1, 3), new MovePoint(-1, 2))));
        permutations.add(new Permutation("*", "+", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 0)), new Move(new MovePoint(-1, 1), new MovePoint(-1, 2))));
        MOVE_PERMUTATIONS.put("*", permutations);

        //Permutations for +
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("+", "-", Permutation.Type.REMOVE, new Move(null, new MovePoint(-1, 1))));
        REMOVE_PERMUTATIONS.put("+", permutations);
        permutations = new ArrayList<Permutation>();
        ADD_PERMUTATIONS.put("+", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 1)), new Move(new MovePoint(-1, 0), new MovePoint(-1, 3))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 0), new MovePoint(-1, 1))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 0), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 2), new MovePoint(-1, 1))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 0), new MovePoint(-1, 1)), new Move(new MovePoint(-1, 2), new MovePoint(-1, 3))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 1)), new Move(new MovePoint(-1, 0), new MovePoint(-1, 3))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 0), new MovePoint(-1, 1))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 0), new MovePoint(-1, 1)), new Move(new MovePoint(-1, 2), new MovePoint(-1, 3))));
        permutations.add(new Permutation("+", "*", Permutation.Type.MOVE, new Move(new MovePoint(-1, 0), new MovePoint(-1, 3)), new Move(new MovePoint(-1, 2), new MovePoint(-1, 1))));
        MOVE_PERMUTATIONS.put("+", permutations);


        //Permutations for -
        permutations = new ArrayList<Permutation>();
        REMOVE_PERMUTATIONS.put("-", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("-", "+", Permutation.Type.ADD, new Move(new MovePoint(-1, 1), null)));
        ADD_PERMUTATIONS.put("-", permutations);
        permutations = new ArrayList<Permutation>();
        // - and / trade one stick between slots 2 and 3, in opposite directions.
        permutations.add(new Permutation("-", "/", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 3))));
        permutations.add(new Permutation("-", "/", Permutation.Type.MOVE, new Move(new MovePoint(-1, 2), new MovePoint(-1, 3))));
        MOVE_PERMUTATIONS.put("-", permutations);


        //Permutations for /
        permutations = new ArrayList<Permutation>();
        REMOVE_PERMUTATIONS.put("/", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("/", "*", Permutation.Type.ADD, new Move(new MovePoint(-1, 0), null)));
        ADD_PERMUTATIONS.put("/", permutations);
        permutations = new ArrayList<Permutation>();
        permutations.add(new Permutation("/", "-", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 2))));
        permutations.add(new Permutation("/", "-", Permutation.Type.MOVE, new Move(new MovePoint(-1, 3), new MovePoint(-1, 2))));
        MOVE_PERMUTATIONS.put("/", permutations);


    }

    /**
     * Returns a new Game whose solution is a correct equation and whose problem is that equation
     * with numberOfMoves stick changes applied. Throws IllegalArgumentException when the digit
     * count is not 1 or 2, or the move count is outside 1 to 3. Otherwise it retries with a fresh
     * equation until a candidate passes every check, with no limit on the number of retries.
     */
    public static Game generateGame(GameOptions gameOptions) {
        Game game = null;
        String problem;
        // Declared outside the retry loop, so the values from the accepted attempt are still there
        // for the pairing step after the break.
        ArrayList<Move> finalMoves;
        ArrayList<Move> removeMoves;
        ArrayList<Move> addMoves;

        // Each pass starts with a new Game and a new random equation. continue restarts the pass;
        // the final break is the only way out apart from the argument exceptions.
        while (true) {

            //Objects for creating randomly generated solutions
            game = new Game();
            int numberOfDigits = gameOptions.getNumberOfDigits();
            int numberOfMoves = gameOptions.getNumberOfMoves();
            boolean allowNegativeResults = gameOptions.isAllowNegativeResults();
            boolean allowOperatorMoves = gameOptions.isAllowOperatorMoves();
            boolean allowElevenInGrid = gameOptions.isAllowElevenInGrid();
            boolean allowMultiplication = gameOptions.isAllowMultiplication();
            boolean allowDivision = gameOptions.isAllowDivision();

            String startingEquation = "";
            String startingEquationSide1 = "";
            String startingEquationSide2 = "";

            // Checked on every pass, but an invalid option already throws on the first one.
            if (numberOfDigits != 1 && numberOfDigits != 2) {
                throw new IllegalArgumentException("Invalid value for numberOfDigits[Allowed 1 or 2]:" + numberOfDigits);
            }
            if (numberOfMoves < 1 || numberOfMoves > 3) {
                throw new IllegalArgumentException("Invalid value for numberOfMoves[Allowed 1, 2 or 3]:" + numberOfMoves);
            }

            // Kept so the subtraction branch below can hold the second operand's leading digit
            // under it.
            int firstDigitOfOperand1 = -1;

            //Now generate the starting correct equation
            //Build the first operand
            for (int i = 0; i < numberOfDigits; i++) {
                int digit;
                // The leading digit is 1 to 9, so operand 1 has exactly numberOfDigits digits, for
                // example 10 to 99 for two digits.
                if (i == 0) {
                    digit = RANDOM.nextInt(9) + 1;
                    firstDigitOfOperand1 = digit;
                } else {
                    digit = RANDOM.nextInt(10);
                }
                startingEquationSide1 = startingEquationSide1 + digit;
            }

            //Add First Operand
            startingEquation = startingEquation + startingEquationSide1;

            //Figure out the operator
            String operator;
            if (allowDivision) {
                // nextInt(4), nextInt(3) or nextInt(2) index the prefix of OPERATORS that the
                // options allow.
                operator = OPERATORS.get(RANDOM.nextInt(OPERATORS.size()));
            } else if (allowMultiplication) {
                operator = OPERATORS.get(RANDOM.nextInt(OPERATORS.size() - 1));
            } else {
                operator = OPERATORS.get(RANDOM.nextInt(OPERATORS.size() - 2));
            }

            //If the operator is division, then generate the second operand by finding the list of factors for the first one
            if (operator.equals("/")) {
                // Division only uses divisors returned by getFactors, so the quotient is whole;
                // for example, operand 12 offers 2, 3, 4 and 6.
                List<Integer> factors = getFactors(Integer.parseInt(startingEquationSide1));
                Log.d("GameGenerator", "Factors of " + startingEquationSide1 + ":" + factors);
                // Primes and the values 1 to 3 have no factor between 2 and n/2, for example 7.
                // The operator is then drawn again from +, - and *, and operand 2 is generated
                // normally below.
                if (factors.size() == 0) {

                    //Use some other operand
                    operator = OPERATORS.get(RANDOM.nextInt(OPERATORS.size() - 1));
                } else {
                    startingEquationSide2 = "" + factors.get(RANDOM.nextInt(factors.size()));

                    //Pad the remaining places with empty spaces
                    for (int i = startingEquationSide2.length(); i < numberOfDigits; i++) {
                        startingEquationSide2 = startingEquationSide2 + " ";
                    }
                }
            }

            //Add operator
            startingEquation = startingEquation + operator;
            // Position of the operator, for example 2 in "47+". The pick loop compares against it
            // to keep operator changes out when they are not allowed.
            int operatorIndex = startingEquation.length() - 1;

            //Generate the second operand if not already done so
            if (startingEquationSide2.equals("")) {
                for (int i = 0; i < numberOfDigits; i++) {
                    // For subtraction without negatives, the leading digit is drawn from 0 up to
                    // operand 1's leading digit minus 1, so operand 2 is smaller: at most 49
                    // against 53, or at most 4 against 5. Other positions may hold 0, for example
                    // "8+07".
                    if (operator.equals("-") && i == 0 && allowNegativeResults == false) {
                        //Prevent negative results
                        startingEquationSide2 = startingEquationSide2 + RANDOM.nextInt(firstDigitOfOperand1);
                    } else {
                        startingEquationSide2 = startingEquationSide2 + RANDOM.nextInt(10);
                    }
                }
            }

            //Add 2nd operand to equation
            startingEquation = startingEquation + startingEquationSide2;

            Calculable calc = null;
            try {
                calc = new ExpressionBuilder(startingEquation).build();
            } catch (UnknownFunctionException | UnparsableExpressionException ex) {

            }
            double startingSolution = calc.calculate();
            startingEquation = startingEquation + "=";
            // +, - and * on whole numbers and division by a factor give whole values, so rounding
            // only drops the fraction part. For example, 12/3 evaluates to 4.0 and the equation
            // becomes "12/3 =4".
            int roundedStartingSolution = (int) Math.round(startingSolution);
            startingEquation = startingEquation + roundedStartingSolution;
            // The correct equation becomes the solution; the problem starts as a copy of it and is
            // edited glyph by glyph below.
            game.setSolution(startingEquation);

            //Setup the problem
            problem = startingEquation;
            // ADD entries raise addMoveCount and REMOVE entries raise removeMoveCount; a MOVE
            // entry raises both. permutedIndices stops a solution position from being picked
            // twice. elevenIndices records solution positions whose glyph became the two-character
            // 11.
            int addMoveCount = 0;
            int removeMoveCount = 0;
            // These hold the copied, index-stamped entries. They are flattened into moves only
            // after the problem passes its checks.
            List<Permutation> movePermutations = new ArrayList<>();
            List<Permutation> addPermutations = new ArrayList<>();
            List<Permutation> removePermutations = new ArrayList<>();
            HashSet<Integer> permutedIndices = new HashSet<>();
            HashSet<Integer> elevenIndices = new HashSet<>();
            int loopCount = 0;
            boolean patchFailed = false;
            // The checks below never let either count pass numberOfMoves, so the loop ends with
            // both equal to it or at the attempt limit. For example, 2 can be reached by one
            // two-stick MOVE, by two one-stick REMOVE and ADD pairs, or by one two-stick REMOVE
            // and one two-stick ADD.
            while (addMoveCount < numberOfMoves || removeMoveCount < numberOfMoves) {

                //Stop searching after this many attempts
                if (loopCount > MAX_ATTEMPT_COUNT) {
                    patchFailed = true;
                    break;
                }
                loopCount++;

                //Randomly select a character
                int randomDigitIndex = RANDOM.nextInt(startingEquation.length());

                if (randomDigitIndex == operatorIndex && allowOperatorMoves == false) {
                    //Dont allow operator moves
                    continue;
                }

                //Check if the index has already been permuted, skip if so
                if (permutedIndices.add(randomDigitIndex) == false) {
                    continue;
                }
                String selectedCharacter = "" + startingEquation.charAt(randomDigitIndex);
                // Each glyph before this one that became the two-character "11" moves it one place
                // right in the problem.
                int problemIndex = randomDigitIndex;
                // Example: with position 0 of 1+1=2 already turned into 11, the problem is 11+1=2,
                // so solution position 2 sits at problem index 3.
                for (int elevenIndex : elevenIndices) {
                    if (elevenIndex < randomDigitIndex) {
                        problemIndex++;
                    }
                }

                //Based on number of moves left, randomly pick move,add or remove
                int permutationType = RANDOM.nextInt(5);
                if (addMoveCount > removeMoveCount) {
                    permutationType = 2;  //Need removal, trick switch
                } else if (addMoveCount < removeMoveCount) {
                    permutationType = 0;  //Need add, trick switch
                }

                switch (permutationType) {
                    case 4:

                        List<Permutation> localMPermutations = MOVE_PERMUTATIONS.get(selectedCharacter);
                        if (localMPermutations == null || localMPermutations.size() == 0) {
                            continue;
                        }
                        //Randomly select any permutation
                        Permutation chosenPermutation = localMPermutations.get(RANDOM.nextInt(localMPermutations.size())).copy();

                        //Skip if leads to more moves than what is allowed
                        if (chosenPermutation.getMoveCount() + addMoveCount > numberOfMoves) {
                            continue;
                        }

                        if (chosenPermutation.getTarget().equals("11") && allowElevenInGrid == false) {
                            //Dont allow 11 in grid, skip
                            continue;
                        }

                        //All parts of move need to have their target and source as the index
                        chosenPermutation.getFirstMove().getTarget().setIndex(randomDigitIndex);
                        chosenPermutation.getFirstMove().getSource().setIndex(randomDigitIndex);
                        if (chosenPermutation.getMoveCount() == 2) {
                            chosenPermutation.getSecondMove().getTarget().setIndex(randomDigitIndex);
                            chosenPermutation.getSecondMove().getSource().setIndex(randomDigitIndex);
                        }

                        // One MOVE entry counts toward both totals, since each of its sticks is
                        // both lifted and placed.
                        addMoveCount += chosenPermutation.getMoveCount();
                        removeMoveCount += chosenPermutation.getMoveCount();

                        // The glyph at problemIndex in the problem is replaced by the
                        // permutation's target glyph. The target may be the two-character "11".
                        problem = problem.substring(0, problemIndex) + chosenPermutation.getTarget() + problem.substring(problemIndex + 1, problem.length());
                        movePermutations.add(chosenPermutation);
                        break;
                    // REMOVE takes sticks from the solution glyph to form the problem glyph. For
                    // example, 8 becomes 0 without slot 7, so the player must put a stick back at
                    // slot 7 of this position.
                    case 2:
                    case 3:
                        //Remove match stick at random index
                        List<Permutation> localRPermutations = REMOVE_PERMUTATIONS.get(selectedCharacter);
                        if (localRPermutations == null || localRPermutations.size() == 0) {
                            continue;
                        }

                        //Randomly select any permutation
                        chosenPermutation = localRPermutations.get(RANDOM.nextInt(localRPermutations.size())).copy();

                        //Skip if leads to more moves than what is allowed
                        if (chosenPermutation.getMoveCount() + removeMoveCount > numberOfMoves) {
                            continue;
                        }
                        if (chosenPermutation.getTarget().equals("11") && allowElevenInGrid == false) {
                            //Dont allow 11 in grid, skip
                            continue;
                        }

                        // Only targets are set, because REMOVE moves have no source; the pairing
                        // after the loop fills it from an ADD move.
                        chosenPermutation.getFirstMove().getTarget().setIndex(randomDigitIndex);
                        if (chosenPermutation.getMoveCount() == 2) {
                            chosenPermutation.getSecondMove().getTarget().setIndex(randomDigitIndex);
                        }

                        removeMoveCount += chosenPermutation.getMoveCount();
                        problem = problem.substring(0, problemIndex) + chosenPermutation.getTarget() + problem.substring(problemIndex + 1, problem.length());
                        removePermutations.add(chosenPermutation);
                        break;
                    // ADD puts extra sticks on the solution glyph. For example, 5 becomes 9 with a
                    // stick at slot 5, so the player must take that stick away; only the source
                    // point is known here.
                    case 0:
                    case 1:
                        //Add match stick at random index
                        List<Permutation> localAPermutations = ADD_PERMUTATIONS.get(selectedCharacter);
                        if (localAPermutations == null || localAPermutations.size() == 0) {
                            continue;
                        }

                        //Randomly select any permutation
                        chosenPermutation = localAPermutations.get(RANDOM.nextInt(localAPermutations.size())).copy();

                        //Skip if leads to more moves than what is allowed
                        if (chosenPermutation.getMoveCount() + addMoveCount > numberOfMoves) {
                            continue;
                        }
                        if (chosenPermutation.getTarget().equals("11") && allowElevenInGrid == false) {
                            //Dont allow 11 in grid, skip
                            continue;
                        }
                        chosenPermutation.getFirstMove().getSource().setIndex(randomDigitIndex);

                        if (chosenPermutation.getMoveCount() == 2) {
                            chosenPermutation.getSecondMove().getSource().setIndex(randomDigitIndex);

                        }
                        addMoveCount += chosenPermutation.getMoveCount();
                        problem = problem.substring(0, problemIndex) + chosenPermutation.getTarget() + problem.substring(problemIndex + 1, problem.length());
                        addPermutations.add(chosenPermutation);
                        break;

                }
                // Only an 11 target lengthens the problem, making it longer than the solution plus
                // the elevens already recorded. For example, 1+1=2 (length 5) becomes 11+1=2
                // (length 6), so position 0 is recorded and later positions shift by one.
                if (problem.length() > startingEquation.length() + elevenIndices.size()) {
                    elevenIndices.add(randomDigitIndex);
                }

            }

            // The counts could not both reach numberOfMoves within the attempt limit, so a new
            // equation is drawn.
            if (patchFailed) {
                Log.e("Error", "Even after "+MAX_ATTEMPT_COUNT+" attempts a problem could not generated. The starting solution was:" + startingEquation);
                continue;
            }

            //Check if the problem is also an equation

            if (isCorrectExpression(problem)){
                Log.e("Error", "The problem generated for the solution is a correct expression. Solution: " + startingEquation+" . Problem: "+problem);
                continue;
            }

            // A problem that only rearranges the solution's characters, such as 5+3=8 against
            // 3+5=8, is dropped. A problem containing an 11 differs in length and never matches
            // here.
            if(isAnagram(startingEquation,problem)){
                Log.e("Error", "The problem generated is an anagram of solution. Solution: " + startingEquation+" . Problem: "+problem);
                continue;
            }

            //Populate the moves
            finalMoves = new ArrayList<>();
            // MOVE entries already carry both points and go into finalMoves unchanged, with each
            // first move ahead of its second.
            for (Permutation permutation : movePermutations) {
                finalMoves.add(permutation.getFirstMove());
                if (permutation.getMoveCount() == 2) {
                    finalMoves.add(permutation.getSecondMove());
                }
            }

            removeMoves = new ArrayList<>();
            addMoves = new ArrayList<>();
            // Remove and add moves are flattened in pick order, first move before second. This
            // order decides which remove pairs with which add below.
            for (int i = 0; i < removePermutations.size(); i++) {
                Permutation removePermutation = removePermutations.get(i);
                removeMoves.add(removePermutation.getFirstMove());
                if (removePermutation.getMoveCount() == 2) {
                    removeMoves.add(removePermutation.getSecondMove());
                }
            }

            for (int i = 0; i < addPermutations.size(); i++) {
                Permutation addPermutation = addPermutations.get(i);
                addMoves.add(addPermutation.getFirstMove());
                if (addPermutation.getMoveCount() == 2) {
                    addMoves.add(addPermutation.getSecondMove());
                }
            }

            // The pairing below needs the two lists to line up one to one; otherwise the attempt
            // is dropped.
            if(addMoves.size() != removeMoves.size()){
                Log.e("Error", "Something wrong with the permutations. Add move count does not match remove move count. The game is "+game);
                continue;
            }
            break;

        }

        //Aggregate the removes and adds

        for (int i = 0; i < removeMoves.size(); i++) {
            // The i-th REMOVE move names a slot where a stick is missing, and the i-th ADD move
            // names a slot holding an extra stick. Giving the first the second's source yields one
            // full move: lift the extra stick and lay it in the gap. For example, turning 8-3=5
            // into 0-3=9 pairs target (0, slot 7) with source (4, slot 5).
            Move removeMove = removeMoves.get(i);
            Move addMove = addMoves.get(i);
            removeMove.setSource(addMove.getSource());
            finalMoves.add(removeMove);
        }

        // finalMoves lists the MOVE moves first, followed by the paired moves.
        game.setMoves(finalMoves);
        game.setProblem(problem);

        Log.d("GameGenerator", "Generated game is:" + game);
        return game;
    }

    /**
     * Evaluates each side of '=' with exp4j and reports whether the rounded values are equal. For
     * example, 7/2=4 counts as correct because 3.5 rounds to 4. It returns false when the problem
     * does not split into exactly two parts or either side fails to parse, so generateGame accepts
     * such a problem.
     */
    private static boolean isCorrectExpression(String problem) {
        boolean isCorrect = false;
        try {
            String[] splits = problem.split("=");
            if(splits.length != 2){
                Log.e("Error", "Generated problem is not proper:" +problem);
            }else {
                ExpressionBuilder exp1Builder = new ExpressionBuilder(splits[0]);
                double calculated1 = exp1Builder.build().calculate();
                ExpressionBuilder exp2Builder = new ExpressionBuilder(splits[1]);
                double calculated2 = exp2Builder.build().calculate();
                isCorrect = (Math.round(calculated1) ==Math.round(calculated2));
            }
        } catch (UnknownFunctionException ex) {
            // Each failure is logged and leaves isCorrect false.
            Log.e("Error", "Failed to parse function:" +problem,ex);
        } catch (UnparsableExpressionException ex) {
            Log.e("Error", "Failed to parse expression:" +problem,ex);
        }catch (EmptyStackException ex) {
            Log.e("Error", "Failed to parse expression:" +problem,ex);
        }
        return isCorrect;
    }

    /**
     * Returns the divisors of number from 2 to number/2, leaving out 1 and number itself, so
     * number divided by any of them is a whole number of at least 2. For example, 12 gives 2, 3, 4
     * and 6, while 1 to 3 and primes give an empty list. The list comes from a HashSet, so its
     * order is not fixed; generateGame picks from it at random.
     */
    private static List<Integer> getFactors(int number) {
        HashSet<Integer> factors = new HashSet<>();
        for (int i = 2; i <= number / 2; i++) {
            if (number % i == 0) {
                factors.add(i);
            }
        }
        return new ArrayList<Integer>(factors);
    }

    /**
     * Generates and prints 100 games with the LEVEL_3 options.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 100; i++) {
            Game game = generateGame(GameOptions.LEVEL_3);
            System.out.println(game);
        }
    }

    /**
     * True when both strings have the same length and the same characters in any order. It finds
     * this by sorting copies of their characters and comparing them; for example, 3+5=8 and 5+3=8
     * match. Strings of different lengths always give false.
     */
    private static boolean isAnagram(String solution, String problem){
        boolean isAnagram = false;
        if(solution.length() == problem.length()) {
            char[] solutionChars = new char[solution.length()];
            char[] problemChars = new char[problem.length()];
            solution.getChars(0,solution.length(),solutionChars,0);
            problem.getChars(0,problem.length(),problemChars,0);
            Arrays.sort(solutionChars);
            Arrays.sort(problemChars);
            isAnagram = Arrays.equals(solutionChars , problemChars);
        }
        return isAnagram;
    }
}
