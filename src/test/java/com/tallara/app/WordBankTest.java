/*
 * Checks that getAllWords returns 495 entries in a new list on each call, so edits to one list or
 * to its entries don't reach the next.
 */
package com.tallara.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class WordBankTest {
    
    @Test
    public void eachCallGivesAllEntriesInAFreshList() {
        List<WordBank.Word> first = WordBank.getAllWords();
        assertEquals(495, first.size());
        first.get(0).word = "changed";
        first.remove(1);
        List<WordBank.Word> next = WordBank.getAllWords();
        assertEquals(495, next.size());
        assertEquals("apple", next.get(0).word);
    }
}
