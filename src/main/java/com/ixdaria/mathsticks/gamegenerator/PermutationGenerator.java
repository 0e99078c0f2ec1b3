/*
 * Generates Java source text on standard output. For each digit shape and each operator shape, it
 * finds every other shape of the same kind that can be reached by removing, adding or moving one
 * or two sticks. It then prints statements that fill lists and put them into REMOVE_PERMUTATIONS,
 * ADD_PERMUTATIONS and MOVE_PERMUTATIONS. A shape is a set of painted stick positions, kept in
 * static forward and reverse lookup maps that the static initializer builds once. The two print
 * methods walk a forward map in key order, copy each shape's position set, apply an edit to the
 * copy and look the result up in the reverse map. Each hit prints one Permutation line. Single
 * positions come from the full-set builders and position pairs from the tuple-set builders.
 */
package com.ixdaria.mathsticks.gamegenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Holds only static state and static methods, and main is the only entry point. Nothing is
 * returned; all results are printed text.
 */
public class PermutationGenerator {

    /**
     * A TreeMap, so operators are visited in string order: "*", "+", "-", "/". Each operator's
     * painted positions come from the 0 to 8 range used by getFullOperatorSet.
     */
    private static final TreeMap<String, HashSet<Integer>> mapOfOperatorAndPaintedPositions = new TreeMap<String, HashSet<Integer>>();
    /**
     * The keys are HashSets, which compare by their elements. An edited clone with the same
     * elements therefore finds the operator no matter how it was built.
     */
    private static final HashMap<HashSet<Integer>, String> mapOfPaintedPositionsAndOperator = new HashMap<HashSet<Integer>, String>();
    /**
     * Digit shapes use the odd positions 1 to 13. Keys compare as strings, so the visiting order
     * is "0", "1", "11", "2", ... "9".
     */
    private static final TreeMap<String, HashSet<Integer>> mapOfNumberAndPaintedPositions;
    /**
     * The reverse of the number map. Every shape in the table has a different set, so each lookup
     * gives at most one name.
     */
    private static final HashMap<HashSet<Integer>, String> mapOfPaintedPositionsAndNumber;

    static {
        // Each shape's set object is both a value in the forward map and a key in the reverse map.
        // It must not be changed afterwards, because a changed set would hash differently and
        // could no longer be found. For this reason the print methods edit clones only.
        HashSet<Integer> temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        mapOfOperatorAndPaintedPositions.put("+", temp);
        mapOfPaintedPositionsAndOperator.put(temp, "+");
        // A fresh set is needed for each shape. Adding to the previous temp would alter a set that
        // is already stored as a key.
        temp = new HashSet<Integer>();
        temp.add(3);
        mapOfOperatorAndPaintedPositions.put("-", temp);
        mapOfPaintedPositionsAndOperator.put(temp, "-");
        temp = new HashSet<Integer>();
        temp.add(0);
        temp.add(2);
        mapOfOperatorAndPaintedPositions.put("*", temp);
        mapOfPaintedPositionsAndOperator.put(temp, "*");
        temp = new HashSet<Integer>();
        temp.add(2);
        mapOfOperatorAndPaintedPositions.put("/", temp);
        mapOfPaintedPositionsAndOperator.put(temp, "/");

        // The number maps are assigned here rather than at their declarations. They are final, so
        // this block is their one assignment.
        mapOfNumberAndPaintedPositions = new TreeMap<String, HashSet<Integer>>();
        mapOfPaintedPositionsAndNumber = new HashMap<HashSet<Integer>, String>();

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        temp.add(5);
        temp.add(9);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("0", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "0");

        temp = new HashSet<Integer>();
        temp.add(5);
        temp.add(11);
        mapOfNumberAndPaintedPositions.put("1", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "1");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(5);
        temp.add(7);
        temp.add(9);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("2", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "2");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(5);
        temp.add(7);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("3", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "3");

        temp = new HashSet<Integer>();
        temp.add(3);
        temp.add(5);
        temp.add(7);
        temp.add(11);
        mapOfNumberAndPaintedPositions.put("4", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "4");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        temp.add(7);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("5", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "5");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        temp.add(7);
        temp.add(9);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("6", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "6");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(5);
        temp.add(11);
        mapOfNumberAndPaintedPositions.put("7", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "7");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        temp.add(5);
        temp.add(7);
        temp.add(9);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("8", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "8");

        temp = new HashSet<Integer>();
        temp.add(1);
        temp.add(3);
        temp.add(5);
        temp.add(7);
        temp.add(11);
        temp.add(13);
        mapOfNumberAndPaintedPositions.put("9", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "9");

        // "11" is the only key with more than one character. It sorts between "1" and "2", so its
        // statements are printed in that place.
        temp = new HashSet<Integer>();
        temp.add(3);
        temp.add(5);
        temp.add(9);
        temp.add(11);
        mapOfNumberAndPaintedPositions.put("11", temp);
        mapOfPaintedPositionsAndNumber.put(temp, "11");
    }

    /**
     * Prints every number statement first and then every operator statement, in one continuous
     * stream.
     */
    public static void main(String[] args) {
        printPermutationsForNumbers();
        printPermutationsForOperators();
    }

    /**
     * For each digit shape it prints three groups in order: removals, additions and moves, each
     * group covering one and two sticks. A group starts by printing a new list assignment and ends
     * by printing the put for that shape's key. Only edits whose result is another known digit
     * shape are printed.
     */
    private static void printPermutationsForNumbers() {
        Iterator<String> iterator = mapOfNumberAndPaintedPositions.keySet().iterator();
        // Printed once before the loop. Each group below then prints its own reassignment of the
        // variable.
        System.out.println("List<Permutation> permutations = null;");
        while (iterator.hasNext()) {
            String next = iterator.next();
            System.out.println("//Permutations for " + next);
            System.out.println("//Single Remove Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            // This is the shared set from the static maps. It is only read here, never changed.
            HashSet<Integer> paintedPositions = mapOfNumberAndPaintedPositions.get(next);
            Iterator<Integer> iterator2 = paintedPositions.iterator();
            while (iterator2.hasNext()) {
                Integer next2 = iterator2.next();
                // A shallow copy is enough because Integer values cannot change. Example: "7" is
                // {1,5,11}; removing 1 gives {5,11}, which is "1".
                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                clone.remove(next2);
                // Edited sets that match no shape are dropped without output.
                if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                    // In a printed remove line, null comes first and the removed position second.
                    // Every generated MovePoint uses the same -1 literal.
                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.REMOVE, new Move(null, new MovePoint(-1, " + next2 + "))));");
                }
            }
            System.out.println("//Double Remove Permutations for " + next);
            // Builds every ordered pair of two different positions (7×6 = 42 pairs). Both orders
            // of each pair are present, so a working pair is tried as (i, j) and as (j, i).
            HashSet<Tuple> fullTupleSet = getFullTupleSet();
            Iterator<Tuple> iterator2a = fullTupleSet.iterator();
            while (iterator2a.hasNext()) {
                Tuple next2a = iterator2a.next();
                // Both positions must be painted for two sticks to be taken away. Example: "8"
                // without 3 and 9 leaves {1,5,7,11,13}, which is "3".
                if (paintedPositions.contains(next2a.i) && paintedPositions.contains(next2a.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.remove(next2a.i);
                    clone.remove(next2a.j);
                    if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.REMOVE, new Move(null, new MovePoint(-1, " + next2a.i + ")), new Move(null, new MovePoint(-1, " + next2a.j + "))));");
                    }
                }
            }
            // The list is stored under the source shape's key. The variable is reassigned straight
            // after, so the stored list is never touched again.
            System.out.println("REMOVE_PERMUTATIONS.put(\"" + next + "\", permutations);");

            System.out.println("//Single Add Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            // getFullSet returns a new set, so removeAll here cannot touch static data. Example:
            // for "1" {5,11} the free positions are {1,3,7,9,13}, and adding 1 gives "7".
            HashSet<Integer> paintablePositions = getFullSet();
            paintablePositions.removeAll(paintedPositions);
            Iterator<Integer> iterator3 = paintablePositions.iterator();
            while (iterator3.hasNext()) {
                Integer next3 = iterator3.next();
                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                clone.add(next3);
                if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                    // In an add line, the added position comes first and null second, the mirror
                    // of a remove line.
                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.ADD, new Move(new MovePoint(-1, " + next3 + "),null)));");
                }
            }
            System.out.println("//Double Add Permutations for " + next);
            Iterator<Tuple> iterator3a = getFullTupleSet().iterator();
            while (iterator3a.hasNext()) {
                Tuple next3a = iterator3a.next();
                // Both positions must be empty. Example: "1" plus 3 and 7 gives {3,5,7,11}, which
                // is "4".
                if (!paintedPositions.contains(next3a.i) && !paintedPositions.contains(next3a.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.add(next3a.i);
                    clone.add(next3a.j);
                    if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.ADD, new Move(new MovePoint(-1, " + next3a.i + "), null), new Move(new MovePoint(-1, " + next3a.j + "), null)));");
                    }
                }
            }
            System.out.println("ADD_PERMUTATIONS.put(\"" + next + "\", permutations);");

            // A move takes one stick from a painted position and places it on an empty one, so the
            // stick count stays the same.
            System.out.println("//Single Move Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            Iterator<Tuple> iterator4 = getFullTupleSet().iterator();
            while (iterator4.hasNext()) {
                Tuple next4 = iterator4.next();
                // The stick leaves i and lands on j. Example: "6" moving 9 to 5 gives
                // {1,3,5,7,11,13}, which is "9". The printed Move lists the destination j first
                // and the source i second.
                if (paintedPositions.contains(next4.i) && !paintedPositions.contains(next4.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.remove(next4.i);
                    clone.add(next4.j);
                    if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + next4.j + "), new MovePoint(-1, " + next4.i + "))));");
                    }
                } else if (!paintedPositions.contains(next4.i) && paintedPositions.contains(next4.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.add(next4.i);
                    clone.remove(next4.j);
                    if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + next4.i + "), new MovePoint(-1, " + next4.j + "))));");
                    }
                }
            }
            System.out.println("//Double Move Permutations for " + next);
            fullTupleSet = getFullTupleSet();
            // The list gives index access to the pairs. The inner bound uses the set's size, which
            // equals the list's size because the list was copied from that set.
            ArrayList<Tuple> fullTupleList = new ArrayList<Tuple>(fullTupleSet);
            for (int i = 0; i < fullTupleList.size(); i++) {
                for (int j = 0; j < fullTupleSet.size(); j++) {
                    Tuple tuple1 = fullTupleList.get(i);
                    Tuple tuple2 = fullTupleList.get(j);
                    if (!tuple1.equals(tuple2)) {
                        // Skipping a shared i or a shared j guarantees two different sources and
                        // two different destinations. Sources are painted and destinations are
                        // empty, so no source can equal a destination, and exactly four positions
                        // change.
                        if (tuple1.i == tuple2.i || tuple1.j == tuple2.j) {
                            continue;
                        }
                        // Both i positions are sources and both j positions are destinations.
                        // Example: "2" {1,5,7,9,13} with pairs (5,3) and (9,11) becomes
                        // {1,3,7,11,13}, which is "5".
                        if (paintedPositions.contains(tuple1.i) && paintedPositions.contains(tuple2.i)) {
                            if (!paintedPositions.contains(tuple1.j) && !paintedPositions.contains(tuple2.j)) {
                                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                                clone.remove(tuple1.i);
                                clone.remove(tuple2.i);
                                clone.add(tuple1.j);
                                clone.add(tuple2.j);
                                if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + tuple1.j + "), new MovePoint(-1, " + tuple1.i + ")), new Move(new MovePoint(-1, " + tuple2.j + "), new MovePoint(-1, " + tuple2.i + "))));");
                                }
                            }
                        } else if (!paintedPositions.contains(tuple1.i) && !paintedPositions.contains(tuple2.i)) {
                            // Here each pair is read the other way round: the j positions are
                            // sources and the i positions are destinations. The printed Moves
                            // therefore list each i before its j.
                            if (paintedPositions.contains(tuple1.j) && paintedPositions.contains(tuple2.j)) {
                                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                                clone.add(tuple1.i);
                                clone.add(tuple2.i);
                                clone.remove(tuple1.j);
                                clone.remove(tuple2.j);
                                if (mapOfPaintedPositionsAndNumber.containsKey(clone)) {
                                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndNumber.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + tuple1.i + "), new MovePoint(-1, " + tuple1.j + ")), new Move(new MovePoint(-1, " + tuple2.i + "), new MovePoint(-1, " + tuple2.j + "))));");
                                }
                            }
                        }
                    }
                }
            }
            // Closes the third group for this key. The next loop iteration begins with a fresh
            // "Permutations for" comment line.
            System.out.println("MOVE_PERMUTATIONS.put(\"" + next + "\", permutations);");
        }
    }

    /**
     * Follows the same five steps as the number method. It uses the operator maps, the eight
     * operator positions {0,1,2,3,5,6,7,8}, and their 8×7 = 56 ordered pairs.
     */
    private static void printPermutationsForOperators() {
        Iterator<String> iterator = mapOfOperatorAndPaintedPositions.keySet().iterator();
        System.out.println("List<Permutation> permutations = null;");
        while (iterator.hasNext()) {
            String next = iterator.next();
            System.out.println("//Permutations for " + next);
            System.out.println("//Single Remove Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            // Example: "+" {1,3} without 1 gives {3}, which is "-". "*" {0,2} without 0 gives {2},
            // which is "/".
            HashSet<Integer> paintedPositions = mapOfOperatorAndPaintedPositions.get(next);
            Iterator<Integer> iterator2 = paintedPositions.iterator();
            while (iterator2.hasNext()) {
                Integer next2 = iterator2.next();
                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                clone.remove(next2);
                if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.REMOVE, new Move(null, new MovePoint(-1, " + next2 + "))));");
                }
            }
            System.out.println("//Double Remove Permutations for " + next);
            HashSet<Tuple> fullTupleSet = getFullOperatorTupleSet();
            Iterator<Tuple> iterator2a = fullTupleSet.iterator();
            while (iterator2a.hasNext()) {
                Tuple next2a = iterator2a.next();
                // Removing both sticks of "+" or "*" leaves an empty set. No shape maps from the
                // empty set, so nothing is printed for that case.
                if (paintedPositions.contains(next2a.i) && paintedPositions.contains(next2a.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.remove(next2a.i);
                    clone.remove(next2a.j);
                    if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.REMOVE, new Move(null, new MovePoint(-1, " + next2a.i + ")), new Move(null, new MovePoint(-1, " + next2a.j + "))));");
                    }
                }
            }
            System.out.println("REMOVE_PERMUTATIONS.put(\"" + next + "\", permutations);");

            System.out.println("//Single Add Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            // Example: for "-" {3} the free positions are {0,1,2,5,6,7,8}, and adding 1 gives
            // {1,3}, which is "+".
            HashSet<Integer> paintablePositions = getFullOperatorSet();
            paintablePositions.removeAll(paintedPositions);
            Iterator<Integer> iterator3 = paintablePositions.iterator();
            while (iterator3.hasNext()) {
                Integer next3 = iterator3.next();
                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                clone.add(next3);
                if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.ADD, new Move(new MovePoint(-1, " + next3 + "), null)));");
                }
            }
            System.out.println("//Double Add Permutations for " + next);
            Iterator<Tuple> iterator3a = getFullOperatorTupleSet().iterator();
            while (iterator3a.hasNext()) {
                Tuple next3a = iterator3a.next();
                // Both added positions must be empty, and the resulting set must exactly equal a
                // known operator set.
                if (!paintedPositions.contains(next3a.i) && !paintedPositions.contains(next3a.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.add(next3a.i);
                    clone.add(next3a.j);
                    if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.ADD, new Move(new MovePoint(-1, " + next3a.i + "), null), new Move(new MovePoint(-1, " + next3a.j + "), null)));");
                    }
                }
            }
            System.out.println("ADD_PERMUTATIONS.put(\"" + next + "\", permutations);");

            System.out.println("//Single Move Permutations for " + next);
            System.out.println("permutations = new ArrayList<Permutation>();");
            Iterator<Tuple> iterator4 = getFullOperatorTupleSet().iterator();
            while (iterator4.hasNext()) {
                Tuple next4 = iterator4.next();
                // Example: "-" moving its stick from 3 to 2 gives {2}, which is "/".
                if (paintedPositions.contains(next4.i) && !paintedPositions.contains(next4.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.remove(next4.i);
                    clone.add(next4.j);
                    if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + next4.j + "), new MovePoint(-1, " + next4.i + "))));");
                    }
                } else if (!paintedPositions.contains(next4.i) && paintedPositions.contains(next4.j)) {
                    HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                    clone.add(next4.i);
                    clone.remove(next4.j);
                    if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                        System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + next4.i + "), new MovePoint(-1, " + next4.j + "))));");
                    }
                }
            }
            System.out.println("//Double Move Permutations for " + next);
            fullTupleSet = getFullOperatorTupleSet();
            ArrayList<Tuple> fullTupleList = new ArrayList<Tuple>(fullTupleSet);
            for (int i = 0; i < fullTupleList.size(); i++) {
                for (int j = 0; j < fullTupleSet.size(); j++) {
                    Tuple tuple1 = fullTupleList.get(i);
                    Tuple tuple2 = fullTupleList.get(j);
                    if (!tuple1.equals(tuple2)) {
                        // Has the same effect as in the number method: two distinct sources and
                        // two distinct destinations.
                        if (tuple1.i == tuple2.i || tuple1.j == tuple2.j) {
                            continue;
                        }
                        // Example: "+" {1,3} with pairs (1,0) and (3,2) removes 1 and 3 and adds 0
                        // and 2, which gives "*".
                        if (paintedPositions.contains(tuple1.i) && paintedPositions.contains(tuple2.i)) {
                            if (!paintedPositions.contains(tuple1.j) && !paintedPositions.contains(tuple2.j)) {
                                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                                clone.remove(tuple1.i);
                                clone.remove(tuple2.i);
                                clone.add(tuple1.j);
                                clone.add(tuple2.j);
                                if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + tuple1.j + "), new MovePoint(-1, " + tuple1.i + ")), new Move(new MovePoint(-1, " + tuple2.j + "), new MovePoint(-1, " + tuple2.i + "))));");
                                }
                            }
                        } else if (!paintedPositions.contains(tuple1.i) && !paintedPositions.contains(tuple2.i)) {
                            if (paintedPositions.contains(tuple1.j) && paintedPositions.contains(tuple2.j)) {
                                HashSet<Integer> clone = (HashSet<Integer>) paintedPositions.clone();
                                clone.add(tuple1.i);
                                clone.add(tuple2.i);
                                clone.remove(tuple1.j);
                                clone.remove(tuple2.j);
                                if (mapOfPaintedPositionsAndOperator.containsKey(clone)) {
                                    System.out.println("permutations.add(new Permutation(\"" + next + "\", \"" + mapOfPaintedPositionsAndOperator.get(clone) + "\", Type.MOVE, new Move(new MovePoint(-1, " + tuple1.i + "), new MovePoint(-1, " + tuple1.j + ")), new Move(new MovePoint(-1, " + tuple2.i + "), new MovePoint(-1, " + tuple2.j + "))));");
                                }
                            }
                        }
                    }
                }
            }
            System.out.println("MOVE_PERMUTATIONS.put(\"" + next + "\", permutations);");
        }
    }

    /**
     * The seven odd positions, the same set as the shape for "8". A new set is returned on each
     * call, so callers may change it freely.
     */
    public static HashSet<Integer> getFullSet() {
        HashSet<Integer> retVal = new HashSet<Integer>();
        retVal.add(1);
        retVal.add(3);
        retVal.add(5);
        retVal.add(7);
        retVal.add(9);
        retVal.add(11);
        retVal.add(13);
        return retVal;
    }

    /**
     * Returns new pair objects on each call. Their i and j fields hold two different positions
     * taken from the seven odd positions.
     */
    public static HashSet<Tuple> getFullTupleSet() {
        HashSet<Integer> set = new HashSet<Integer>();
        set.add(1);
        set.add(3);
        set.add(5);
        set.add(7);
        set.add(9);
        set.add(11);
        set.add(13);
        HashSet<Tuple> retVal = new HashSet<Tuple>();
        // Copied to a list for index access. The order follows the set's iteration order, so the
        // printed statements follow that order too.
        ArrayList<Integer> list = new ArrayList<Integer>(set);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                // The list elements are distinct, so unequal indexes give a pair of two different
                // positions.
                if (i != j) {
                    Tuple tuple = new Tuple();
                    tuple.i = list.get(i);
                    tuple.j = list.get(j);
                    retVal.add(tuple);
                }
            }
        }
        return retVal;
    }

    /**
     * Positions 0 to 8 except 4. The operator sets in the static initializer use only 0, 1, 2 and
     * 3 of them.
     */
    public static HashSet<Integer> getFullOperatorSet() {
        HashSet<Integer> retVal = new HashSet<Integer>();
        retVal.add(0);
        retVal.add(1);
        retVal.add(2);
        retVal.add(3);
        retVal.add(5);
        retVal.add(6);
        retVal.add(7);
        retVal.add(8);
        return retVal;
    }

    /**
     * Builds pairs in the same way as getFullTupleSet but over the eight operator positions, which
     * gives 56 ordered pairs.
     */
    public static HashSet<Tuple> getFullOperatorTupleSet() {
        HashSet<Integer> set = new HashSet<Integer>();
        set.add(0);
        set.add(1);
        set.add(2);
        set.add(3);
        set.add(5);
        set.add(6);
        set.add(7);
        set.add(8);
        HashSet<Tuple> retVal = new HashSet<Tuple>();
        ArrayList<Integer> list = new ArrayList<Integer>(set);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (i != j) {
                    Tuple tuple = new Tuple();
                    tuple.i = list.get(i);
                    tuple.j = list.get(j);
                    retVal.add(tuple);
                }
            }
        }
        return retVal;
    }
}
