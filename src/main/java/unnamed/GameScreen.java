package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * Two players alternate through turn%2, and turn only ever increments.
 */
public class GameScreen extends TableCanvas implements Updatable {

	private boolean awaitingInput;
	// One timer thread runs every delayed step of the handset's turns.
	private final Timer timer = new Timer();
	
	public GameScreen() {
	}

	public void clearAwaitingInput() {
		awaitingInput = false;
	}
	/**
	 * Passing false ends input mode and at once takes a turn with a back draw.
	 */
	public void setAwaitingInput(boolean value) {
		awaitingInput = value;
		if (!awaitingInput) {
			takeTurn(wall.drawBack());
		}
	}

	public GameScreen(boolean flag) {
	}

	/**
	 * Each tick outside input mode draws from the front for the current player, unless that
	 * player still holds a drawn tile that is not yet discarded (the handset's timed turn).
	 */
	public void update() {
		if (awaitingInput || players[turn%2].hasLastCard()) return;
		takeTurn(wall.drawFront());
	}

	private void takeTurn(byte card) {
		System.out.println("in");
		System.out.println("human:"+players[turn%2].isHuman());		
		// The drawn card is set before analysis, which also moves the cursor onto it.
		players[turn%2].setLastCard(card);
		if (new HandAnalyzer(players[turn%2]).isWinAfterDraw(players[turn%2].getLastCard())) {
			if (players[turn%2].isHuman()) {
				System.out.println("in 1");
				GameController.screenState = GameController.STATE_SELF_DRAW;
				GameController.selfDrawScreen.reset();
				GameMIDlet.setRepaintDelay(100);
			} else {
				System.out.println("in 2");
				winner = (byte) (turn%2);
				GameController.screenState = GameController.STATE_WINNING_HAND;
				GameController.winningHandScreen.onEnter();
				GameMIDlet.setRepaintDelay(100);
			}

		} else if (players[turn%2].isReadyConfirmed()) {
			System.out.println("in 3");
			timer.schedule(new TimerTask() { public void run() {advanceTurn();}}, 500);
		} else {
			System.out.println("in 4");
			byte moves[][] = new RuleChecker(players[turn%2]).analyze();
			
			// With no moves, or after four back draws, the turn ends with a discard.
			if (moves[0].length == 0 || wall.getBackDrawCount() == 4) {
				System.out.println("in 5");
				if (players[turn%2].isHuman()) {
					awaitingInput = true;					
				} else if (players[turn%2].isReadyConfirmed()) {
					System.out.println("ex5");
					timer.schedule(new TimerTask() { public void run() {advanceTurn();}}, 500); 
				} else {
					// Two 500 ms steps: first choose the discard or declare ready and repaint so it shows,
					// then advance.
					timer.schedule(new TimerTask() {
						public void run() {
							HandAnalyzer ha = new HandAnalyzer(players[turn%2]);
							if (ha.isReadyHand()) {
								if (players[turn%2].isConcealed()) players[turn%2].declareReady();
							} else {
								players[turn%2].setCursor(ha.findDiscardIndex(players[turn%2].getLastCard()));
							}
							repaint();
							timer.schedule(new TimerTask() { 
								public void run() {
									System.out.println("ininininininininin");
									advanceTurn();
								}}, 500);
						}
					}, 500);
				}
				
				
			} else {
				if (players[turn%2].isHuman()) {
					System.out.println("in 6");
					GameController.screenState = GameController.STATE_KAN;
					GameController.kanScreen.setMoves(moves);
					GameMIDlet.setRepaintDelay(100);					
				} else {
					System.out.println("in 7");
					// The computer applies a random move and draws again from the back, repeating
					// until no moves remain or four back draws are reached.
					byte move = (byte)(Math.abs(new Random().nextInt() % moves[0].length));
					players[turn%2].applyMove(moves[0][move], moves[1][move]);
					takeTurn(wall.drawBack());
				}
			}
		}
	}

	final void advanceTurn() {
		// The discard happens first so the checks below see the hand without it.
		players[turn % 2].discardCurrent();
		HandAnalyzer analyzer = new HandAnalyzer(players[turn % 2]);
		// A ready declaration holds only if the hand is still ready after the discard; otherwise it
		// is dropped.
		if (players[turn % 2].isReadyDeclared() && analyzer.isReadyHand()) {
			players[turn % 2].confirmReady();
		} else {
			players[turn % 2].cancelReady();
		}
		HandAnalyzer analyzer2 = new HandAnalyzer(players[(turn + 1) % 2]);
		// The opponent is checked for a win on the card just discarded before any other outcome.
		if (analyzer2.isWinAfterDraw(players[turn % 2].lastDiscard()) && 
				new HandScorer(players[(turn + 1) % 2], players[turn % 2].lastDiscard(), wall.getWind()).hasYaku()) {
			if (players[(turn + 1) % 2].isHuman()) {
				GameController.screenState = GameController.STATE_DISCARD_WIN;
				GameMIDlet.setRepaintDelay(100);
			} else {
				winner = (byte) ((turn + 1) % 2);
				GameController.screenState = GameController.STATE_WINNING_HAND;
				GameMIDlet.setRepaintDelay(100);
			}

		} else if (players[(turn + 1) % 2].discardCount() == 20) {
			CardPile humanPile = null;
			for (int i = 0; i < players.length; i++) {
				if (players[i].isHuman()) {
					humanPile = players[i];
					break;
				}
			}
			
			// Needs at least one human player; humanPile stays null otherwise.
			if (! new HandAnalyzer(humanPile).isReadyHand()) {
				GameController.screenState = GameController.STATE_EXHAUSTIVE_DRAW;
			} else {
				GameController.screenState = GameController.STATE_LAST_DRAWS;
				GameController.lastDrawsScreen.startTurn(humanPile);
			}

			GameMIDlet.setRepaintDelay(500);
	
		} else {

			// new player's turn
			if (players[(turn + 1) % 2].isReadyConfirmed()) {
				turn++;
				GameMIDlet.setRepaintDelay(500);
			} else {
				byte choices[] = analyzer2.getMeldTypes(players[turn % 2]
						.lastDiscard());
				if (choices.length == 0) {
					turn++;
					GameMIDlet.setRepaintDelay(500);
				} else if (players[(turn + 1) % 2].isHuman()) {
					GameController.screenState = GameController.STATE_CLAIM;
					GameMIDlet.setRepaintDelay(100);
					GameController.claimScreen.setChoices(choices);
				} else {
					// The discard is read before removeLastDiscard, and turn advances before play so
					// the meld goes to the claiming player.
					byte card = players[turn % 2].lastDiscard();
					players[turn % 2].removeLastDiscard();
					turn++;
					byte move = (byte)(Math.abs(new Random().nextInt() % choices.length));
					players[turn % 2].play(choices[move], card);
					// Meld type 14 is followed by a back draw; any other meld discards straight away
					// and advances again.
					if (choices[move] == 14) {
						takeTurn(wall.drawBack());
					} else {
						System.out.println("error");
						HandAnalyzer ha = new HandAnalyzer(players[turn%2]);
						players[turn%2].setCursor(ha.findDiscardIndex(players[turn%2].getLastCard()));
						advanceTurn();
						GameMIDlet.setRepaintDelay(100);
					}
				}

			}
		}
	}

	public void keyPressed(int keyCode) {
		keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);

		if (awaitingInput) {
			if (GameMIDlet.minisoyoGameAction(keyCode) == LEFT) {
				players[turn%2].cursorPrev();
				GameMIDlet.setRepaintDelay(100);				
			} else if (GameMIDlet.minisoyoGameAction(keyCode) == RIGHT) {
				players[turn%2].cursorNext();
				GameMIDlet.setRepaintDelay(100);
			} else if (GameMIDlet.minisoyoGameAction(keyCode) == FIRE) {
				// Cleared before advanceTurn so a nested takeTurn can set it again without being
				// undone.
				awaitingInput = false;
				advanceTurn();
				GameMIDlet.setRepaintDelay(100);
			} else if (GameMIDlet.minisoyoGameAction(keyCode) == UP) {
				// Declaring ready is allowed only while the hand is still concealed.
				if (players[turn%2].isConcealed()) {
					players[turn%2].declareReady();
					GameMIDlet.setRepaintDelay(100);
				}
			} else if (GameMIDlet.minisoyoGameAction(keyCode) == DOWN) {
				if (players[turn%2].isReadyDeclared()) {
					players[turn%2].cancelReady();
					GameMIDlet.setRepaintDelay(100);
				}
			}
		}
	}

	protected void paint(Graphics g) {
		super.paintBoard(g);
		super.paintWall(g);
		super.paintHands(g);
		super.paintDiscards(g);
		super.paintMelds(g);
		super.paintBadges(g);
		super.paintLastCards(g);
	}
}
