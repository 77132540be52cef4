/*
 * Four tower difficulty levels, declared from EASY through HELL.
 */
package com.u888.spireofechoes.manager;

public enum TowerDifficulty {
    EASY, NORMAL, HARD, HELL
}
