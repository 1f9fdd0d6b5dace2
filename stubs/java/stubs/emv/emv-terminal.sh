#!/bin/sh
# Stand-in for the EMV card client programs that ObraFen.EMVSocketConnector starts from the
# working directory (MercuryDSIClient.exe, MercuryDSIClientUS.exe): link this file there under
# those names. It runs stubs/emv/EMVTerminal.java with the command XML.
exec java "$(dirname "$(readlink -f "$0")")/EMVTerminal.java" "$@"
