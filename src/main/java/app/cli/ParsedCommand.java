package app.cli;

import groovyjarjarpicocli.CommandLine;

/**
 * Holds a command name, a help text and a command line.
 */
public final class ParsedCommand {
    public final String commandName;
    public final String helpText;
    public final CommandLine commandLine;

    /**
     * Constructs a new ParsedCommand.
     *
     * @param commandName the command name
     * @param helpText    the help text
     * @param commandLine the command line
     */
    public ParsedCommand(String commandName, String helpText, CommandLine commandLine) {
        // All three values are stored as passed, with no null checks; the final fields are set
        // only here.
        this.commandName = commandName;
        this.helpText = helpText;
        this.commandLine = commandLine;
    }
}
