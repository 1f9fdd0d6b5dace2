#!/bin/sh
# Installs and starts this machine's print service: CUPS with cups-pdf (cups-bsd gives Java its lpr), printer "PDF".
# Jobs land as PDF files in $HOME/PDF of the user cupsd runs them for (root: /root/PDF).
# Name the printer "PDF" as Driver of the Printer and ShiftPrinter elements of the client config.
set -e
if ! command -v cupsd >/dev/null 2>&1 || [ ! -e /usr/lib/cups/backend/cups-pdf ] || [ ! -e /usr/bin/lpr ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y cups cups-bsd cups-pdf
fi
lpstat -r >/dev/null 2>&1 || cupsd
sleep 1
lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd -E
cupsenable PDF
cupsaccept PDF
