/*
 * Runs one or more command lines through a single sh or su process. It writes them to the
 * process's standard input, then an exit line, and can collect standard output and error before
 * waiting for the exit code. Every overload funnels into runCommands, and the outcome comes back
 * as a CommandResult whose exit code stays -1 when the process could not be run or the wait did
 * not finish.
 */
package com.oblevex.justinmobile.obscured;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Wrapper around shell commands, for root checking and execution.
 */
public class ShellCommand {

    public static final String SH_SHELL = "sh";
    public static final String SU_SHELL = "su";
    public static final String EXIT_CMD = "exit\n";
    public static final String NEWLINE = "\n";

    /**
     * Root is assumed when su runs a trivial echo and exits with 0; output is not collected. If su
     * cannot be started, the exception is caught and the exit code stays -1.
     */
    public static boolean isRooted() {

        return runCommand("echo root", true, false).exitCode == 0;
    }

    /**
     * Collects output by default.
     */
    public static CommandResult runCommand(String command, boolean root) {
        return runCommands(new String[]{command}, root, true);
    }

    public static CommandResult runCommand(String command, boolean root, boolean originnal) {
        return runCommands(new String[]{command}, root, originnal);
    }

    public static CommandResult runCommand(List<String> commands, boolean root, boolean originnal) {

        // A null list reaches runCommands as null and yields the empty-command result.
        return runCommands((commands == null) ? null : commands.toArray(new String[]{}), root, originnal);
    }

    public static CommandResult runCommands(String[] cmds, boolean root, boolean originnal) {

        // No process is started for null or empty input; the result is -1, with null output and a
        // fixed error message.
        if (cmds == null || cmds.length == 0) {

            return new CommandResult(-1, null, "空命令");
        }

        int result = -1;
        DataOutputStream dos = null;

        String commandOutput = null;
        String commandError = null;
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        try {

            process = Runtime.getRuntime().exec(root ? SU_SHELL : SH_SHELL);

            dos = new DataOutputStream(process.getOutputStream());

            for (String command : cmds) {

                // Null entries are skipped rather than sent as blank lines.
                if (command == null) {

                    continue;
                }

                dos.write(command.getBytes());

                dos.writeBytes(NEWLINE);
                dos.flush();
            }

            // Without the exit line the shell would keep waiting on its input, and neither the
            // reads nor waitFor below would return.
            dos.writeBytes(EXIT_CMD);
            dos.flush();

            // output is only collected when requested
            if (originnal) {

                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();

                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));

                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                // Lines are appended without their line breaks, so multi-line output runs
                // together; stdout is drained fully before stderr is read.
                while ((commandOutput = successResult.readLine()) != null) {

                    successMsg.append(commandOutput);
                }

                while ((commandError = errorResult.readLine()) != null) {
                    errorMsg.append(commandError);
                }
            }

            // Waited for after the output is read: a shell whose stdout fills the pipe buffer
            // would otherwise block before it exits.
            result = process.waitFor();

        } catch (IOException e) {

            // Failures only print a stack trace; the exit code stays -1 unless waitFor had already
            // returned.
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            try {

                if (successResult != null) {

                    successResult.close();
                }

                if (errorResult != null) {

                    errorResult.close();
                }

                if (dos != null) {

                    dos.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }

            if (process != null) {

                process.destroy();
            }
        }

        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * output and error stay null when collection was off, or when the process failed before
     * reading; the one-argument constructor leaves them null as well.
     */
    public static class CommandResult {


        public int exitCode;

        public String output;

        public String error;

        public CommandResult(int result) {

            this.exitCode = result;
        }

        public CommandResult(int result, String output, String error) {

            this.exitCode = result;
            this.output = output;
            this.error = error;
        }
    }
}
