// Stand-in for the game's net.minecraft.scoreboard.Team (plain, called members only).
package net.minecraft.scoreboard;

public class Team {
}
